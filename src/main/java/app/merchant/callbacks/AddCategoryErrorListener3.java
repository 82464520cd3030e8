package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import app.common.AppUtils;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * On a failed request, closes the add-category progress and passes the error to the shared
 * handler.
 */
public class AddCategoryErrorListener3 implements a_2 {

    public final AddCategoryActivity activity;

    public AddCategoryErrorListener3(AddCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(x error) {
        AddCategoryActivity.hideProgress(activity);
        AppUtils.handleVolleyError(error, AddCategoryActivity.getTag());
    }
}
