package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import af.hesab.app.merchant.activities.RegisterActivity;

import app.common.AppUtils;

public class AddCategoryItemErrorListener implements g.a.a.s.a_2 {

	public final AddCategoryItemSheet sheet;

	public AddCategoryItemErrorListener(AddCategoryItemSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void a(g.a.a.x error) {
		// only reports the error, tagged with RegisterActivity's class name; the sheet is left as
		// it is
		AppUtils.handleVolleyError(error, RegisterActivity.class.getName());
	}

}
