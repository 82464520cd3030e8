/*
 * Handles the popup menu of one category item, for the position fixed when the menu was opened.
 * Delete shows a confirmation dialog that back or an outside touch cannot dismiss, and both of its
 * buttons receive this listener so they can read its public adapter and position; Edit opens the
 * add-item sheet in operation 3 with the item at that position.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.view.MenuItem;

public class CategoryItemsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    public final CategoryItemsActivity.CategoryItemsAdapter adapter;
    public final int position;

    public CategoryItemsMenuListener(CategoryItemsActivity.CategoryItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iDeleteCategory) {
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(adapter.activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(R.string.wanna_delete_item);
            dialogBuilder.setTitle(R.string.confirmation_msg);
            dialogBuilder.setPositiveButton(R.string.wanna_yes, new CategoryItemsDialogConfirmListener(this));
            dialogBuilder.setNegativeButton(R.string.wanna_no, new CategoryItemsDialogCancelListener(this));
            dialogBuilder.create().show();
        }
        if (item.getItemId() == R.id.iEditCategory) {
            CategoryItemsActivity activity1 = adapter.activity;
            activity1.openAddItemSheet(3, activity1.merchantItems.get(position), position);
        }
        // Both branches fall through to return false, so the click is reported as not handled.
        return false;
    }
}
