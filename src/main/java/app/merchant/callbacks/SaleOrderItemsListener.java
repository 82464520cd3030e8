package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the line items of a sale order. The encrypted "items" field becomes the screen's item
 * list, and the view-update broadcast redraws the list or its empty state. A missing or true
 * "logout" ends the session.
 */
public class SaleOrderItemsListener implements Response.Listener<String> {

    public final SaleOrderDetailsActivity activity;

    public SaleOrderItemsListener(SaleOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so every outcome leaves the screen able to retry.
        activity.isLoading = false;
        SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
        AppUtils.logDebug(SaleOrderDetailsActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                activity.app.logout(SaleOrderDetailsActivity.getTag());
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            String items = activity.app.decryptWithDerivedKey(jsonObject.getString("items"));
            AppUtils.logDebug(SaleOrderDetailsActivity.getTag(), "AfterDec:: " + items);
            activity.items.clear();
            activity.items.addAll(MerchantJsonParser.parseMthItems(new JSONArray(items)));
            activity.isLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(SaleOrderDetailsActivity.getTag(), e.getMessage());
        }
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMTHItemsReceiver"));
    }
}
