/*
 * Volley success callback for the store-type request of BusinessInfoFragment. It parses the JSON
 * body into storeTypes, puts a prompt entry at index 0 and hands the list to storeTypeAdapter so
 * the store-type picker redraws.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.StoreType;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class StoreTypeResponseListener implements com.android.volley.Response.Listener<String> {
    public final BusinessInfoFragment activity;

    public StoreTypeResponseListener(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), response);
        try {
            JSONObject obj = new JSONObject(response);
            // When the parsed list is null, no prompt is added, but the adapter below still
            // receives that null list.
            this.activity.storeTypes = MerchantJsonParser.parseStoreTypes(obj);
            if (this.activity.storeTypes != null) {
                // The prompt comes from a string resource, so it follows the app language. Two
                // parsed store types become three entries, with the prompt first.
                this.activity.storeTypes.add(0, new StoreType(this.activity.getString(R.string.add_store_type)));
                AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "StoreTypes size: " + this.activity.storeTypes.size());
            }
            this.activity.storeTypeAdapter.setItems(this.activity.storeTypes);
            this.activity.storeTypeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A body that fails in the JSONObject constructor leaves storeTypes unchanged and
            // shows the parser message in a short toast.
            e.printStackTrace();
            Toast.makeText(this.activity.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
