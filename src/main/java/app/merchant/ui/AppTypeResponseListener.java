/*
 * Volley success callback for the app-type request of BusinessInfoFragment. It parses the JSON
 * body into the fragment's appTypes list, puts a prompt entry at index 0 and hands the list to
 * businessTypeAdapter so the business-type picker redraws.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.AppType;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class AppTypeResponseListener implements com.android.volley.Response.Listener<String> {
    public final BusinessInfoFragment activity;

    public AppTypeResponseListener(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), response);
        try {
            JSONObject obj = new JSONObject(response);
            // When the parsed list is null, no prompt is added, but the adapter below is still
            // given that null list.
            this.activity.appTypes = MerchantJsonParser.parseAppTypes(obj);
            if (this.activity.appTypes != null) {
                // The prompt comes from a string resource, so it follows the app language. Three
                // parsed types become four entries, with the prompt first.
                this.activity.appTypes.add(0, new AppType(this.activity.getString(R.string.please_select_app_type)));
                AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "appTypes size: " + this.activity.appTypes.size());
            }
            this.activity.businessTypeAdapter.setAppTypes(this.activity.appTypes);
            this.activity.businessTypeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
