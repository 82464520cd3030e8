package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.model.BasketItem;
import af.hesab.app.merchant.model.MerchantItem;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the category items reply of {@link CategoryItemsActivity}: {logout, items} where items
 * is the encrypted JSON array of the category's items. Items already in the local basket are
 * marked available, so their rows show the added state.
 */
public class CategoryItemsLoadCallback implements com.android.volley.Response.Listener<String> {
    public final CategoryItemsActivity activity;

    public CategoryItemsLoadCallback(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(CategoryItemsActivity.TAG, response);
        // Cleared on every outcome, so the views leave the loading state.
        activity.isLoading = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or true "logout" logs the user out.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                String encryptedItems = jsonObject.getString("items");
                String decryptedItems = activity.app.decryptWithDerivedKey(encryptedItems);
                AppUtils.logDebug(CategoryItemsActivity.TAG, "AfterDec:: " + decryptedItems);
                activity.merchantItems = MerchantJsonParser.parseMerchantItems(new JSONArray(decryptedItems));
                // The basket stores the item id in its quantity field.
                for (MerchantItem item : activity.merchantItems) {
                    for (BasketItem basketItem : activity.basketItems) {
                        if (basketItem.getQuantity() == item.getItemCode()) {
                            item.setAvailable(true);
                        }
                    }
                }
                activity.isLoaded = true;
                activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));
            } else {
                activity.app.logout(CategoryItemsActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            AppUtils.logDebug(CategoryItemsActivity.TAG, e.getMessage());
            e.printStackTrace();
            activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));
        }
    }
}
