package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.content.DialogInterface;

/**
 * When the user cancels the progress dialog, the request is no longer treated as running, so a new
 * one may be started.
 */
public class ForgotPasswordCancelListener implements DialogInterface.OnCancelListener {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordCancelListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.requestInProgress = false;
    }
}
