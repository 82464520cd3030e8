/*
 * Applies a category change broadcast to the shop screen: operation 2 removes the category at the
 * given position, operation 4 adds the parcelled category, and every broadcast, whatever its
 * operation, ends with a view refresh.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.Category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CategoryChangeReceiver extends BroadcastReceiver {
    public final MyShopFragment owner;

    public CategoryChangeReceiver(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int operation = intent.getIntExtra("operation", 0);
        int pos = intent.getIntExtra("position", -1);
        Category category = intent.getParcelableExtra("category");
        if (operation == 2) {
            owner.categories.remove(pos);
            // The adapter position is one past the list index, so removing list index 0 notifies
            // adapter row 1.
            owner.adapter.notifyItemRemoved(pos + 1);
        } else if (operation == 4) {
            owner.adapter.addCategory(category);
        }
        MyShopFragment.updateViews(owner);
    }
}
