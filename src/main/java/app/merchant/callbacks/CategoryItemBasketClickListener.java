/*
 * Toggles a catalogue item in or out of the local basket when its basket icon is tapped. The
 * item's available flag serves as the in-basket marker: when false, a BasketItem is built from the
 * item and inserted through the activity's basketDb; when true, the basket row is deleted by item
 * code. Either way the icon scene is switched to match the flag, and a broadcast asks for the
 * basket counter to be refreshed. An item with no stock is refused early, without touching the
 * database or sending the broadcast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CategoryItemsActivity;
import af.hesab.app.merchant.model.BasketItem;
import af.hesab.app.merchant.model.MerchantItem;

import android.content.Intent;
import android.database.SQLException;
import android.support.transition.AutoTransition;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

public class CategoryItemBasketClickListener implements View.OnClickListener {
    private final CategoryItemsActivity.CategoryItemsAdapter.CategoryItemViewHolder holder;
    private final MerchantItem merchantItem;
    private final android.support.transition.Scene addIcon;
    private final AutoTransition transition;
    private final android.support.transition.Scene removeIcon;

    public CategoryItemBasketClickListener(CategoryItemsActivity.CategoryItemsAdapter.CategoryItemViewHolder holder, MerchantItem item, android.support.transition.Scene addIcon, AutoTransition transition, android.support.transition.Scene removeIcon) {
        this.holder = holder;
        this.merchantItem = item;
        this.addIcon = addIcon;
        this.transition = transition;
        this.removeIcon = removeIcon;
    }

    @Override
    public void onClick(View view) {
        if (!merchantItem.getAvailable()) {
            // Adding Item In Basket
            AppUtils.logDebug(CategoryItemsActivity.TAG, "Adding Item In Basket");
            // The item is read from the activity's list at the holder's current adapter position,
            // while the flag checked above and set below belongs to the item captured when the
            // listener was built.
            MerchantItem item = holder.adapter.activity.merchantItems.get(holder.getAdapterPosition());
            // Zero or negative stock: show a toast, keep the add icon, disable the scene root, and
            // return before any database work or broadcast.
            if (item.getQuantity() <= 0) {
                Toast.makeText(holder.adapter.context, R.string.this_item_is_not_available_in_stcok, Toast.LENGTH_SHORT).show();
                android.support.transition.TransitionManager.go(addIcon, transition);
                holder.sceneRoot.setEnabled(false);
                return;
            }
            BasketItem basketItem = new BasketItem();
            // All items in one basket share a timestamp: the first add into a session whose basket
            // id is 0 stores the current time in milliseconds as the basket id, and later adds
            // reuse it, e.g. if the first add stores T, every following item is stamped T until
            // the session's basket id changes.
            if (holder.adapter.activity.userSession.getBasketId() == 0) {
                holder.adapter.activity.userSession.setBasketId(System.currentTimeMillis());
            }
            basketItem.setTimestamp(holder.adapter.activity.userSession.getBasketId());
            basketItem.setQuantity(item.getItemCode());
            basketItem.setTitle(item.getName());
            if (item.getCurrency() != null) {
                basketItem.setBarcode("" + item.getCurrency().getCode());
            } else {
                basketItem.setBarcode("");
            }

            if (item.getUnit() != null) {
                basketItem.setDescription(item.getUnit().getUnitName());
            } else {
                basketItem.setDescription("");
            }
            basketItem.setUnitPrice(item.getDiscount());
            basketItem.setSortOrder(1);
            basketItem.setTax(item.getDiscount());
            basketItem.setTitle(item.getName());
            basketItem.setPriority(item.getQuantity());
            basketItem.setNote(item.getDescription());

            try {
                holder.adapter.activity.basketDb.open();
                long id = holder.adapter.activity.basketDb.insert(basketItem);
                // Only a positive row id from the insert marks the item as in the basket;
                // otherwise the flag stays false and the add icon is shown below.
                if (id > 0) {
                    // Item added in basket.
                    merchantItem.setAvailable(true);
                }

                AppUtils.logDebug(CategoryItemsActivity.TAG, "Inserted Item Id: " + id);
                holder.adapter.activity.basketDb.close();
            } catch (SQLException e) {
                AppUtils.logDebug(CategoryItemsActivity.TAG, e.getMessage());
                e.printStackTrace();
            }
        } else {
            try {
                // Removing Item From Basket
                holder.adapter.activity.basketDb.open();
                long id = holder.adapter.activity.basketDb.deleteByItemId(merchantItem.getItemCode());
                // Only a positive result from the delete clears the flag; a result of zero leaves
                // the item marked as in the basket, so the remove icon stays.
                if (id > 0) {
                    // Item removed from basket.
                    merchantItem.setAvailable(false);
                }

                AppUtils.logDebug(CategoryItemsActivity.TAG, "Removed Item Id: " + id);
                holder.adapter.activity.basketDb.close();
            } catch (SQLException e) {
                AppUtils.logDebug(CategoryItemsActivity.TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        // switch to the scene matching the basket state
        android.support.transition.TransitionManager.go(merchantItem.getAvailable() ? removeIcon : addIcon, transition);
        // Need to Update the Basket Counter
        holder.adapter.activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
    }
}
