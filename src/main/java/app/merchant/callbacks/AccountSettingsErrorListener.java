/*
 * Handles a failed network request from the account settings screen by clearing the activity's
 * requesting flag and handing the error to the shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.activities.RegisterActivity;
import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AccountSettingsErrorListener implements Response.ErrorListener {
    public final AccountSettingsActivity activity;

    public AccountSettingsErrorListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The flag is cleared before the handler runs, so it is reset even if the handler throws.
        activity.requesting = false;
        AppUtils.handleVolleyError(volleyError, RegisterActivity.class.getName());
    }
}
