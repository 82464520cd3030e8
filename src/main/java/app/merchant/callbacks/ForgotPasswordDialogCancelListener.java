/*
 * Negative-button handler that cancels the dialog; cancel(), unlike dismiss(), also triggers any
 * OnCancelListener registered on that dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.content.DialogInterface;

public class ForgotPasswordDialogCancelListener implements DialogInterface.OnClickListener {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordDialogCancelListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
