/*
 * Handles a failed Volley request from ConfirmOTPActivity: hides its progress, logs the error text
 * and passes the error to the shared Volley error handler with the activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ConfirmOTPActivity;

import app.common.AppUtils;

public class ConfirmOtpErrorListener implements com.android.volley.Response.ErrorListener {
    public final ConfirmOTPActivity confirmOtpActivity;

    public ConfirmOtpErrorListener(ConfirmOTPActivity confirmOtpActivity) {
        this.confirmOtpActivity = confirmOtpActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ConfirmOTPActivity.hideProgress(confirmOtpActivity);
        AppUtils.logDebug(ConfirmOTPActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, ConfirmOTPActivity.getTag());
    }
}
