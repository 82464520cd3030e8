/*
 * Volley error callback for the cash-out screen: it clears the accounts-requested flag, hides the
 * progress dialog, logs the error and passes it to the shared handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OtpCashOutActivity;

import app.common.AppUtils;

public class OtpCashOutErrorListener implements com.android.volley.Response.ErrorListener {
    public final OtpCashOutActivity activity;

    public OtpCashOutErrorListener(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.setAccountsRequested(false);
        activity.hideProgressDialog();
        AppUtils.logDebug(OtpCashOutActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, OtpCashOutActivity.getTag());
    }
}
