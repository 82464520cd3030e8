/*
 * Raises a basket item's quantity by one when its plus control is tapped, using the item's sort
 * order as the quantity and its priority as the upper limit. Below the limit it updates the item
 * and its amount view, stores the item through the activity's basketDb and replaces the adapter
 * entry at the stored position. At the limit it only shows an out-of-stock toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.BasketActivity.ItemAdapter.ItemViewHolder;
import af.hesab.app.merchant.model.BasketItem;

import android.database.SQLException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

import java.util.Locale;

public class BasketIncreaseQuantityListener implements View.OnClickListener {

    public final ItemViewHolder holder;
    public final BasketItem item;
    public final int position;

    public BasketIncreaseQuantityListener(ItemViewHolder holder, BasketItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int quantitySelected = item.getSortOrder();
        Log.d(BasketActivity.TAG, item.getPriority() + "");
        // With priority 5, a quantity of 4 becomes 5, while a quantity of 5 or more shows the
        // toast and leaves the item unchanged.
        if (quantitySelected >= item.getPriority()) {
            Toast.makeText(holder.adapter.activity.app, R.string.out_of_stock, Toast.LENGTH_SHORT).show();
        } else {
            quantitySelected++;
            item.setSortOrder(quantitySelected);
            // The view is updated before the database write. If the write throws SQLException, the
            // view and item go back to the previous value.
            holder.amountView.setText(String.format(Locale.ENGLISH, "%d", item.getSortOrder()));
            try {
                // The database is opened for this single update and closed afterwards.
                holder.adapter.activity.basketDb.open();
                long updatedItems = holder.adapter.activity.basketDb.update(item);
                holder.replaceItemAt(position, item);
                AppUtils.logDebug(BasketActivity.TAG, "Items updated: " + updatedItems);
            } catch (SQLException e) {
                AppUtils.logDebug(BasketActivity.TAG, e.getMessage());
                e.printStackTrace();
                // Undoes the increment, e.g. 5 back to 4, so the item and the view again show the
                // value from before the tap.
                item.setSortOrder(quantitySelected - 1);
                holder.amountView.setText(String.format(Locale.ENGLISH, "%d", item.getSortOrder()));
            } finally {
                holder.adapter.activity.basketDb.close();
            }
        }
    }
}
