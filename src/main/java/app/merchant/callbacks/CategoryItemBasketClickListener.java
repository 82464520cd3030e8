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
    private final c.b.i.O addIcon;
    private final AutoTransition transition;
    private final c.b.i.O removeIcon;

    public CategoryItemBasketClickListener(CategoryItemsActivity.CategoryItemsAdapter.CategoryItemViewHolder holder, MerchantItem item, c.b.i.O addIcon, AutoTransition transition, c.b.i.O removeIcon) {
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
            AppUtils.logDebug(CategoryItemsActivity.getTag(), "Adding Item In Basket");
            MerchantItem item = holder.adapter.activity.merchantItems.get(holder.g());
            // Out of stock: show the add scene, disable the scene root and return without
            // inserting or broadcasting.
            if (item.getQuantity() <= 0) {
                Toast.makeText(holder.adapter.context, R.string.this_item_is_not_available_in_stcok, Toast.LENGTH_SHORT).show();
                c.b.i.da.b(addIcon, transition);
                holder.sceneRoot.setEnabled(false);
                return;
            }
            BasketItem basketItem = new BasketItem();
            // A zero timestamp means none is set; the first add sets it and every later basket
            // item reuses it.
            if (holder.adapter.activity.userSession.getTimestamp() == 0) {
                holder.adapter.activity.userSession.setTimestamp(System.currentTimeMillis());
            }
            basketItem.setTimestamp(holder.adapter.activity.userSession.getTimestamp());
            basketItem.setQuantity(item.getItemCode());
            basketItem.setTitle(item.getName());
            if (item.getCurrency() != null) {
                basketItem.setBarcode(item.getCurrency().getCode());
            } else {
                basketItem.setBarcode("");
            }

            if (item.getUnit() != null) {
                basketItem.setDescription(item.getUnit().getCode());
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
                CategoryItemsActivity.getBasketDb(holder.adapter.activity).open();
                long id = CategoryItemsActivity.getBasketDb(holder.adapter.activity).insert(basketItem);
                // The flag flips only when insert returns a positive id, so a failed insert keeps
                // the add scene.
                if (id > 0) {
                    // Item added in basket.
                    merchantItem.setAvailable(true);
                }

                AppUtils.logDebug(CategoryItemsActivity.getTag(), "Inserted Item Id: " + id);
                CategoryItemsActivity.getBasketDb(holder.adapter.activity).close();
            } catch (SQLException e) {
                AppUtils.logDebug(CategoryItemsActivity.getTag(), e.getMessage());
                e.printStackTrace();
            }
        } else {
            try {
                // Removing Item From Basket
                CategoryItemsActivity.getBasketDb(holder.adapter.activity).open();
                long id = CategoryItemsActivity.getBasketDb(holder.adapter.activity).delete(merchantItem.getItemCode());
                // The flag flips only when delete returns more than zero; otherwise the remove
                // scene stays.
                if (id > 0) {
                    // Item removed from basket.
                    merchantItem.setAvailable(false);
                }

                AppUtils.logDebug(CategoryItemsActivity.getTag(), "Removed Item Id: " + id);
                CategoryItemsActivity.getBasketDb(holder.adapter.activity).close();
            } catch (SQLException e) {
                AppUtils.logDebug(CategoryItemsActivity.getTag(), e.getMessage());
                e.printStackTrace();
            }
        }
        // switch to the scene matching the basket state
        c.b.i.da.b(merchantItem.getAvailable() ? removeIcon : addIcon, transition);
        // Need to Update the Basket Counter
        holder.adapter.activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
    }
}
