/*
 * Volley error callback for the add-category screen; it keeps the activity but only passes the
 * error, tagged with AddCategoryActivity's tag, to the shared AppUtils handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import app.common.AppUtils;

public class AddCategoryErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddCategoryActivity activity;

    public AddCategoryErrorListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, AddCategoryActivity.getTag());
    }
}
