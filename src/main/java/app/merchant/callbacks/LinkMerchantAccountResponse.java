/*
 * Handles the reply that loads the bank and currency lists for the account linking screen. A reply
 * with success true fills the activity's currency and bank lists, sets the loaded flag and sends
 * the shared UI broadcast with ui_type 2. Any other reply, including one with no success key, logs
 * out and returns to the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMerchantAccountResponse implements com.android.volley.Response.Listener<String> {

    private final LinkMerchantAccountActivity activity;

    public LinkMerchantAccountResponse(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppUtils.logDebug(LinkMerchantAccountActivity.TAG,response);

            JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {

                activity.allCurrencies = MerchantJsonParser.parseCurrencies(jsonResponse);
                activity.allBanks = MerchantJsonParser.parseBanks(jsonResponse);
                // Set after both lists are assigned and before the broadcast, so a receiver of the
                // ui_type 2 broadcast sees both lists filled.
                activity.banksAndCurrenciesLoaded = true;
                Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                i.putExtra("ui_type", 2);
                MyApp.getAppInstance().sendBroadcast(i);

            } else {
                activity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }


        } catch (JSONException e) {
            // A malformed reply is only printed; the loaded flag stays false and no broadcast is
            // sent.
            e.printStackTrace();
        }
    }

}
