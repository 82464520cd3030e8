/*
 * Dialog cancel hook for the change-email screen. Cancelling the dialog, by back press or outside
 * touch, closes the whole activity.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeEmailActivity;

import android.content.DialogInterface;

public class ChangeEmailCancelListener implements DialogInterface.OnCancelListener {

    public final ChangeEmailActivity activity;

    public ChangeEmailCancelListener(ChangeEmailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
