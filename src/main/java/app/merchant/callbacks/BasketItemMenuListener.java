/*
 * Handles one popup menu choice for a basket row, reaching the activity's item list and basket
 * database through the row's holder. Only the remove entry is consumed; other menu ids return
 * false as unhandled.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.model.BasketItem;

import android.content.Intent;
import android.database.SQLException;
import android.view.MenuItem;

import app.common.AppUtils;

/**
 * Popup menu of one basket row: removing deletes the row from the basket table and broadcasts
 * its position, which BasketItemRemovedReceiver applies to the list and the totals.
 */
public class BasketItemMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    public final BasketActivity.ItemAdapter.ItemViewHolder holder;
    /**
     * Captured when the menu was built and used to index activity.items at click time, so the row
     * must still sit at this position then.
     */
    public final int position;

    public BasketItemMenuListener(BasketActivity.ItemAdapter.ItemViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.iRemoveItem) {
            BasketActivity activity = holder.adapter.activity;
            BasketItem item = activity.items.get(position);
            try {
                activity.basketDb.open();
                // Deletes by product code, not by position, and returns the number of rows
                // deleted; the broadcasts below go out only when that number is above zero.
                long removed = activity.basketDb.deleteById(item.getProductCode());
                AppUtils.logDebug(BasketActivity.TAG, "Items removed: " + removed);
                activity.basketDb.close();
                if (removed > 0) {
                    Intent intent = new Intent("af.hesab.app.merchant.itemRemovedFromBasketReceiver");
                    intent.putExtra("position", position);
                    activity.sendBroadcast(intent);
                    activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
                }
            } catch (SQLException e) {
                AppUtils.logDebug(BasketActivity.TAG, e.getMessage());
                e.printStackTrace();
            }
            // The remove entry reports handled even when nothing was deleted or the database
            // failed.
            return true;
        }
        return false;
    }
}
