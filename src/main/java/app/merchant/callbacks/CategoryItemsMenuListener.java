package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.view.MenuItem;

public class CategoryItemsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    private final CategoryItemsActivity.CategoryItemsAdapter adapter;
    private final int position;

    public CategoryItemsMenuListener(CategoryItemsActivity.CategoryItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * At most one branch runs because the two menu ids differ. Returning false leaves the click
     * unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iDeleteCategory) {
            c.b.l.a.k_2.a_2 dialogBuilder = new c.b.l.a.k_2.a_2(adapter.activity);
            dialogBuilder.a(false);
            dialogBuilder.a(R.string.wanna_delete_item);
            dialogBuilder.b(R.string.confirmation_msg);
            dialogBuilder.b(R.string.wanna_yes, new CategoryItemsDialogConfirmListener(this));
            dialogBuilder.a(R.string.wanna_no, new CancelDialogListener2(this));
            dialogBuilder.a().show();
        }
        if (item.getItemId() == R.id.iEditCategory) {
            CategoryItemsActivity activity1 = adapter.activity;
            // position was fixed when this listener was built and must still be a valid index into
            // merchantItems.
            CategoryItemsActivity.callOpenAddItemSheet(activity1, 3, activity1.merchantItems.get(position), position);
        }
        return false;
    }
}
