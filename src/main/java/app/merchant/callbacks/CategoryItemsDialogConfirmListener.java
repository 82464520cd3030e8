/*
 * Dialog button handler that confirms a deletion: it reads the adapter and position kept by a
 * CategoryItemsMenuListener and asks that adapter's activity to delete the item at that position.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.content.DialogInterface;

public class CategoryItemsDialogConfirmListener implements DialogInterface.OnClickListener {
    public final CategoryItemsMenuListener state;

    public CategoryItemsDialogConfirmListener(CategoryItemsMenuListener state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        state.adapter.activity.deleteItem(state.position);
    }
}
