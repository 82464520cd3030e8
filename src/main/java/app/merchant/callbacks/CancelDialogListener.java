/*
 * Cancels the dialog whose button was clicked, for dialogs shown on the merchant account linking
 * screen, with no other effect on that screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    private final LinkMerchantAccountActivity activity;
    public CancelDialogListener(LinkMerchantAccountActivity linkBankAccountActivity) {
        activity = linkBankAccountActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
