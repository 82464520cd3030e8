/*
 * Handles the receipt reply: the whole body is decrypted with the application's decryptString, the
 * histories object is parsed into the receipt and its items list on the activity, and the activity
 * is marked loaded. The view-update broadcast goes out both on success and on JSON failure, but
 * loaded is set true only on success.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ReceiptActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptHistoryResponseListener implements Response.Listener<String>{

    private final ReceiptActivity activity;

    public ReceiptHistoryResponseListener(ReceiptActivity act){
        activity = act;
    }
    @Override
    public void onResponse(String response) {
        // Cleared first so loading is false on every path.
        ReceiptActivity.setLoading(activity, false);
        AppUtils.logDebug(ReceiptActivity.getTag(), response);
        try {
            String decryptedResponse = MyApp.getAppInstance().decryptString(response);
            AppUtils.logDebug(ReceiptActivity.getTag(), decryptedResponse);

            JSONObject jsonObject = new JSONObject(decryptedResponse);
            // histories is read as an object; it supplies both the receipt fields and the items
            // array.
            JSONObject jsonArray = jsonObject.getJSONObject("histories");
            activity.receipt = MerchantJsonParser.parseMth(jsonArray);
            activity.items = MerchantJsonParser.parseMthItems(jsonArray.getJSONArray("items"));
            AppUtils.logDebug(ReceiptActivity.getTag(), "Receipt Size: " + activity.items.size());
            ReceiptActivity.setLoaded(activity, true);
            activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsReceiptReceiver"));
        } catch (JSONException e) {
            // On failure loaded keeps its previous value, yet the broadcast still goes out so
            // receivers can react to the finished request.
            activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsReceiptReceiver"));
            AppUtils.logDebug(ReceiptActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
