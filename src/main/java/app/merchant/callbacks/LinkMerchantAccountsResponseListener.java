/*
 * Loads the merchant's linked bank accounts into LinkMerchantAccountActivity from a Volley
 * response. On success, the accounts field is decrypted with the session key and parsed into
 * LinkedBankAccount objects. Each account becomes a card fragment for the pager, then setupPager
 * runs and banksLoaded is set. Any response without success true is treated as an ended session:
 * the user is logged out and returned to the welcome screen. The ui_type 1 broadcast is sent after
 * success and after a JSON error, but not on the logout path.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import app.merchant.ui.LinkMerchantBankCardFragment;

public class LinkMerchantAccountsResponseListener implements com.android.volley.Response.Listener<String> {
    public final LinkMerchantAccountActivity linkAccountActivity;

    public LinkMerchantAccountsResponseListener(LinkMerchantAccountActivity linkAccountActivity) {
        this.linkAccountActivity = linkAccountActivity;
    }

    @Override
    public void onResponse(String response) {
        // The flag and dialog are reset before parsing, so a malformed response cannot leave them
        // set.
        linkAccountActivity.isLoadingAccounts = false;
        linkAccountActivity.dismissProgressDialog();
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG + "Banks", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                String accounts = jsonObject.getString("accounts");
                AppUtils.logDebug(LinkMerchantAccountActivity.TAG, "accounts:: " + accounts);
                String afterDec = linkAccountActivity.app.decryptWithSessionKey(accounts);
                AppUtils.logDebug(LinkMerchantAccountActivity.TAG, "AfterDec:: " + afterDec);
                JSONArray jsonArray = new JSONArray(afterDec);
                // bankAccounts is replaced with a new list rather than refilled in place.
                linkAccountActivity.bankAccounts = MerchantJsonParser.parseBankAccounts(jsonArray);
                AppUtils.logDebug(LinkMerchantAccountActivity.TAG, " Size bank: " + linkAccountActivity.bankAccounts.size());
                // pageFragments is rebuilt from scratch with one fragment per account, in list
                // order. An empty array gives the pager no pages.
                linkAccountActivity.pageFragments = new ArrayList<>();
                for (LinkedBankAccount bankAccount : linkAccountActivity.bankAccounts) {
                    linkAccountActivity.pageFragments.add(LinkMerchantBankCardFragment.newInstance(bankAccount, 1));
                }
                // setupPager runs only after pageFragments is complete, and banksLoaded is set
                // only after setupPager returns.
                linkAccountActivity.setupPager();
                linkAccountActivity.banksLoaded = true;
                Intent intent1 = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                intent1.putExtra("ui_type", 1);
                MyApp.getAppInstance().sendBroadcast(intent1);
            } else {
                // A missing success key or success false both land here and log the user out; no
                // ui_type broadcast is sent on this path.
                linkAccountActivity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(linkAccountActivity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                linkAccountActivity.startActivity(intent);
                linkAccountActivity.finish();
            }
        } catch (JSONException e) {
            // Receivers are notified even when the data is malformed. banksLoaded and
            // pageFragments keep their earlier values, although bankAccounts may already have been
            // replaced if the exception came later.
            Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            intent.putExtra("ui_type", 1);
            MyApp.getAppInstance().sendBroadcast(intent);
            e.printStackTrace();
            AppUtils.logDebug(LinkMerchantAccountActivity.TAG, e.getMessage());
        }
    }
}
