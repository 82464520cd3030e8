/*
 * When the privacy policy request fails, it dismisses the activity's progress dialog and passes
 * the error, with the activity's log tag, to the shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;

import app.common.AppUtils;

public class PrivacyPolicyErrorListener implements com.android.volley.Response.ErrorListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyErrorListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        PrivacyPolicyActivity.dismissProgressDialog(this.activity);
        AppUtils.handleVolleyError(error, PrivacyPolicyActivity.getTag());
    }
}
