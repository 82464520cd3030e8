/*
 * Volley error callback for the add-category-item request. It passes the failure and a log tag to
 * the shared error handler and does nothing else with the sheet it holds.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import af.hesab.app.merchant.activities.RegisterActivity;

import app.common.AppUtils;

public class AddCategoryItemErrorListener implements com.android.volley.Response.ErrorListener {

	public final AddCategoryItemSheet sheet;

	public AddCategoryItemErrorListener(AddCategoryItemSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		AppUtils.handleVolleyError(error, RegisterActivity.class.getName());
	}

}
