package app.merchant.callbacks;

import android.content.DialogInterface;

/**
 * Closes the delete dialog without deleting the item.
 */
public class CancelDialogListener2 implements DialogInterface.OnClickListener {
    public final CategoryItemsMenuListener state;

    public CancelDialogListener2(CategoryItemsMenuListener state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
