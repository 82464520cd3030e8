/*
 * Dialog button listener that only cancels the dialog. The MoreFragment it holds is not used in
 * onClick.
 */
package app.merchant.ui;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final MoreFragment owner;

    public DialogCancelListener(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
