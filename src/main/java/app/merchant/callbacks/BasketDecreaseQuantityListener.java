/*
 * Lowers a basket item's quantity by one when its minus control is tapped. The item's sort order
 * holds the quantity. The listener changes it on the item and shows it in the holder's amount
 * view. It then writes the item through the activity's basketDb and replaces the adapter entry at
 * the stored position.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.BasketActivity.ItemAdapter.ItemViewHolder;
import af.hesab.app.merchant.model.BasketItem;

import android.database.SQLException;
import android.view.View;

import app.common.AppUtils;

import java.util.Locale;

public class BasketDecreaseQuantityListener implements View.OnClickListener {

    public final ItemViewHolder holder;
    public final BasketItem item;
    public final int position;

    public BasketDecreaseQuantityListener(ItemViewHolder holder, BasketItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int quantitySelected = item.getSortOrder();
        // Quantity never drops below 1: at 1 a tap does nothing, and at 3 it becomes 2.
        if (quantitySelected > 1) {
            quantitySelected--;
            item.setSortOrder(quantitySelected);
            // The view is updated before the write. If the write throws SQLException, the view and
            // item go back to the previous value.
            holder.amountView.setText(String.format(Locale.ENGLISH, "%d", item.getSortOrder()));
            try {
                holder.adapter.activity.basketDb.open();
                long updatedItems = holder.adapter.activity.basketDb.update(item);
                holder.replaceItemAt(position, item);
                AppUtils.logDebug(BasketActivity.TAG, "Items updated: " + updatedItems);
            } catch (SQLException e) {
                AppUtils.logDebug(BasketActivity.TAG, e.getMessage());
                e.printStackTrace();
                // quantitySelected was already decremented, so adding 1 restores the value from
                // before the tap, e.g. 2 back to 3.
                item.setSortOrder(quantitySelected + 1);
                holder.amountView.setText(String.format(Locale.ENGLISH, "%d", item.getSortOrder()));
            } finally {
                // Runs in finally, so the database is closed whether the update succeeded or
                // threw.
                holder.adapter.activity.basketDb.close();
            }
        }
    }
}
