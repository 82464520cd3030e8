/*
 * Handles the bank-accounts reply for OtpCashOutActivity: after clearing the request flag and the
 * progress dialog, it checks the logout flag, decrypts the "accounts" string with the app's
 * derived key, parses it as a JSON array into account objects and stores them on the activity,
 * then marks the accounts as loaded.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OtpCashOutActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the bank accounts reply of the OTP cash-out screen. The encrypted "accounts" field
 * becomes the screen's account list. A missing or true "logout" ends the session.
 */
public class OtpCashOutResponseCallback implements com.android.volley.Response.Listener<String> {

    public final OtpCashOutActivity activity;

    public OtpCashOutResponseCallback(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Cleared first, so a malformed reply still lets the next load go out.
        activity.setAccountsRequested(false);
        activity.hideProgressDialog();
        AppUtils.logDebug(OtpCashOutActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an explicit logout false continues; a missing key counts as true, signing out
            // and opening the welcome page in a fresh task.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                activity.getApp().logout(OtpCashOutActivity.getTag());
                Intent intent = new Intent(activity.getApp(), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            // getString throws when "accounts" is absent, so such a reply goes to the catch and
            // the loaded flag stays unset.
            String accounts = activity.getApp().decryptWithDerivedKey(jsonObject.getString("accounts"));
            AppUtils.logDebug(OtpCashOutActivity.getTag(), "AfterDec:: " + accounts);
            activity.setBankAccounts(MerchantJsonParser.parseBankAccounts(new JSONArray(accounts)));
            AppUtils.logDebug(OtpCashOutActivity.getTag(), " Size of myBankAccounts: " + activity.getBankAccounts().size());
            // Set last, so loaded is true only after the list has been replaced.
            activity.setAccountsLoaded(true);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(OtpCashOutActivity.getTag(), e.getMessage());
        }
    }
}
