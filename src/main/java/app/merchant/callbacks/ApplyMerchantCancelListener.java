/*
 * Cancels the dialog whose button was clicked, for dialogs shown on the apply-merchant screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;

import android.content.DialogInterface;

public class ApplyMerchantCancelListener implements DialogInterface.OnClickListener {
    private final ApplyMerchantActivity activity;

    public ApplyMerchantCancelListener(ApplyMerchantActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancelling, rather than dismissing, also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
