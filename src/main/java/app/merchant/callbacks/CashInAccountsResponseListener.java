package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInAccountsResponseListener implements Response.Listener<String> {
    private final CashInByMerchantActivity activity;

    public CashInAccountsResponseListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        CashInByMerchantActivity.setLoadingAccounts(activity, false);
        CashInByMerchantActivity.dismissProgress(activity);
        AppUtils.logDebug(CashInByMerchantActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                CashInByMerchantActivity.getApp(activity).logout(CashInByMerchantActivity.TAG);
                Intent intent = new Intent(CashInByMerchantActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            String encryptedAccounts = jsonObject.getString("accounts");
            AppUtils.logDebug(CashInByMerchantActivity.TAG, "accounts:: " + encryptedAccounts);
            String decryptedAccounts = CashInByMerchantActivity.getApp(activity).decryptWithDerivedKey(encryptedAccounts);
            AppUtils.logDebug(CashInByMerchantActivity.TAG, "AfterDec:: " + decryptedAccounts);
            JSONArray jsonArray = new JSONArray(decryptedAccounts);

            CashInByMerchantActivity.setBankAccounts(activity, MerchantJsonParser.parseBankAccounts(jsonArray));
            AppUtils.logDebug(CashInByMerchantActivity.TAG, " Size of myBankAccounts: " + CashInByMerchantActivity.getBankAccounts(activity).size());
            CashInByMerchantActivity.setAccountsLoaded(activity, true);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CashInByMerchantActivity.TAG, e.getMessage());
        }
    }
}
