package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banks and currencies of the business step (getBankCurrencies reply). On success both lists are
 * stored, the banks are marked loaded, and the ui_type 2 broadcast has AccountUpdateReceiver
 * refill the two spinners. A reply without success leaves the lists unloaded, so the next
 * connectivity change asks again.
 */
public class AccountSettingsListener implements com.android.volley.Response.Listener<String> {
    public final BusinessInfoFragment fragment;

    public AccountSettingsListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), response);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                fragment.currencies = MerchantJsonParser.parseCurrencies(jsonResponse);
                fragment.banks = MerchantJsonParser.parseBanks(jsonResponse);
                BusinessInfoFragment.setBanksLoaded(fragment, true);
                Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                intent.putExtra("ui_type", 2);
                MyApp.getAppInstance().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), e.toString());
        }
    }
}
