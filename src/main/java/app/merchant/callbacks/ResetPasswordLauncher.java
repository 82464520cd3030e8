/*
 * Runnable that starts ResetPasswordActivity for a result, putting 2 in the type extra and using
 * request code 2, so the forgot-password screen's onActivityResult receives the outcome under that
 * code.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ResetPasswordActivity;

import android.content.Intent;

/**
 * Opens ResetPasswordActivity from the owning listener's ForgotPasswordActivity.
 * ForgotPasswordSecurityAnswerResponseListener posts it with a delay.
 */
public class ResetPasswordLauncher implements Runnable {
    public final ForgotPasswordSecurityAnswerResponseListener ownerListener;

    public ResetPasswordLauncher(ForgotPasswordSecurityAnswerResponseListener listener) {
        this.ownerListener = listener;
    }

    @Override
    public void run() {
        // The activity is read through the owner listener when run, not when this launcher is
        // constructed.
        Intent intentFreezed = new Intent(ownerListener.forgotPasswordActivity, ResetPasswordActivity.class);
        intentFreezed.putExtra("type", 2);
        ownerListener.forgotPasswordActivity.startActivityForResult(intentFreezed, 2);
    }
}
