/*
 * Opens LinkMerchantAccountActivity from AddBankDialogFragment, adding the clear-task and
 * clear-top flags and dismissing the dialog first.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class LinkAccountClickListener implements View.OnClickListener {
    public final AddBankDialogFragment owner;
    public final Dialog dialog;

    public LinkAccountClickListener(AddBankDialogFragment a, Dialog d) {
        owner = a;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when the owner has no context.
        if (owner.context != null) {
            Intent intent = new Intent(owner.context, LinkMerchantAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The dialog is dismissed before the new activity starts, so it is not still showing
            // on this screen.
            dialog.dismiss();
            owner.startActivity(intent);
        }
    }
}
