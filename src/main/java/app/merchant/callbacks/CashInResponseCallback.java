/*
 * Success handler for the cash-in screen's bank account request. It stores the parsed accounts,
 * their card fragments and the loaded flag in the activity through its static setters, in that
 * order, and then rebuilds the pager.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import app.merchant.ui.BankCardFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the bank accounts reply of the cash-in screen with the account cards. The encrypted
 * "accounts" field becomes the account list, one card page per account, and the pager is set up
 * again. A missing or true "logout" ends the session.
 */
public class CashInResponseCallback implements com.android.volley.Response.Listener<String> {

    private final CashInByMerchantActivityLikeHesabPay activity;

    public CashInResponseCallback(CashInByMerchantActivityLikeHesabPay a) {
        activity = a;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so they are reset on every outcome.
        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();
        AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The logout check comes before anything else is read, so an ended session never
            // reaches the "accounts" decryption.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                // Logs out, opens the welcome page as a new task that clears the back stack, and
                // finishes this screen; the return skips the account setup.
                activity.app.logout(CashInByMerchantActivityLikeHesabPay.getTag());
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            // The decrypted value must be JSON array text. A missing "accounts" key or a non-array
            // result throws JSONException and goes to the catch.
            String accounts = activity.app.decryptWithDerivedKey(jsonObject.getString("accounts"));
            AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), "AfterDec:: " + accounts);
            ArrayList<LinkedBankAccount> bankAccounts = MerchantJsonParser.parseBankAccounts(new JSONArray(accounts));
            CashInByMerchantActivityLikeHesabPay.setAccounts(activity, bankAccounts);
            ArrayList<BankCardFragment> fragments = new ArrayList<>();
            // Builds one fragment per account in list order, so the fragment list and the account
            // list line up index by index.
            for (LinkedBankAccount bankAccount : bankAccounts) {
                fragments.add(BankCardFragment.newInstance(bankAccount));
            }
            CashInByMerchantActivityLikeHesabPay.setFragments(activity, fragments);
            CashInByMerchantActivityLikeHesabPay.setupViewPagerStatic(activity);
            CashInByMerchantActivityLikeHesabPay.setAccountsLoaded(activity, true);
            // With no accounts, selectedAccount keeps its previous value; otherwise the first
            // account, matching the first card, becomes selected.
            if (!bankAccounts.isEmpty()) {
                activity.selectedAccount = bankAccounts.get(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), e.getMessage());
            Toast.makeText(activity, R.string.failed_try_again_letter, Toast.LENGTH_LONG).show();
        }
    }
}
