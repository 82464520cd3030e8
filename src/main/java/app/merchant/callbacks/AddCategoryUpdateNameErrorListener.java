/*
 * Volley error listener for AddCategoryActivity that hides the screen's progress indicator, then
 * passes the error to the shared AppUtils.handleVolleyError with the activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class AddCategoryUpdateNameErrorListener implements ErrorListener {

    public final AddCategoryActivity activity;

    public AddCategoryUpdateNameErrorListener(AddCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The indicator is hidden before the shared handler runs, so it goes away on every error.
        AddCategoryActivity.callHideProgress(activity);
        AppUtils.handleVolleyError(error, AddCategoryActivity.getTag());
    }
}
