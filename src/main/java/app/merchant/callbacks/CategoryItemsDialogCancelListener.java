/*
 * Click handler for a dialog button; it needs nothing beyond the dialog passed in.
 */
package app.merchant.callbacks;

import android.content.DialogInterface;

/**
 * Closes the delete dialog without deleting the item.
 */
public class CategoryItemsDialogCancelListener implements DialogInterface.OnClickListener {
    public final CategoryItemsMenuListener state;

    public CategoryItemsDialogCancelListener(CategoryItemsMenuListener state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
        dialog.cancel();
    }
}
