package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import app.common.AppUtils;

/**
 * Runs only the shared error handling. No screen state is reset here.
 */
public class AddCategoryErrorListener implements g.a.a.s.a_2 {
    public final AddCategoryActivity activity;

    public AddCategoryErrorListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, AddCategoryActivity.getTag());
    }
}
