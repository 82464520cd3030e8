package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DeactivateActivity;

import android.content.DialogInterface;

/**
 * Represents an implementation of {@link DialogInterface.OnCancelListener}
 * for the alertDialog of application deactivation
 */
public class DeactivateCancelListener implements DialogInterface.OnCancelListener {
    public final DeactivateActivity activity;

    public DeactivateCancelListener(DeactivateActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the deactivation dialog closes the whole activity instead of leaving it open with
     * no dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
