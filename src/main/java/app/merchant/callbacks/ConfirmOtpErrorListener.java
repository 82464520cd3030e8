package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ConfirmOTPActivity;

import app.common.AppUtils;

/**
 * Error path for OTP confirmation. The progress dialog is hidden first so it never stays up while
 * the error is handled.
 */
public class ConfirmOtpErrorListener implements g.a.a.s.a_2 {
    public final ConfirmOTPActivity confirmOtpActivity;

    public ConfirmOtpErrorListener(ConfirmOTPActivity confirmOtpActivity) {
        this.confirmOtpActivity = confirmOtpActivity;
    }

    @Override
    public void a(g.a.a.x error) {
        ConfirmOTPActivity.hideProgressDialog(confirmOtpActivity);
        AppUtils.logDebug(ConfirmOTPActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, ConfirmOTPActivity.getTag());
    }
}
