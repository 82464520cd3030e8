/*
 * Volley success callback for the bank-account list on the pass-code cash-out screen. It clears
 * the loading state, then reads the JSON reply: if the reply reports no logout, the accounts field
 * is decrypted and parsed into the activity's bankAccounts; otherwise the user is logged out and
 * sent to the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PassCodeCashoutActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeAccountsResponseListener implements com.android.volley.Response.Listener<String> {
    private final PassCodeCashoutActivity activity;

    public PassCodeAccountsResponseListener(PassCodeCashoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The loading flag and progress dialog are reset before parsing, so they are cleared even
        // when the reply is malformed.
        activity.isLoadingBankAccounts = false;
        activity.hideProgressDialog();
        AppUtils.logDebug(PassCodeCashoutActivity.TAG, response);

        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A missing logout key counts as a logout: {"logout":false,...} loads the accounts,
            // while {} or {"logout":true} takes the logout branch.
            if (jsonResponse.has("logout") && !jsonResponse.getBoolean("logout")) {
                String encryptedJson = jsonResponse.getString("accounts");
                AppUtils.logDebug(PassCodeCashoutActivity.TAG, "accounts:: " + encryptedJson);

                String decryptedJson = activity.app.decryptWithDerivedKey(encryptedJson);
                AppUtils.logDebug(PassCodeCashoutActivity.TAG, "AfterDec:: " + decryptedJson);

                JSONArray jsonArray = new JSONArray(decryptedJson);
                activity.bankAccounts = MerchantJsonParser.parseBankAccounts(jsonArray);
                AppUtils.logDebug(PassCodeCashoutActivity.TAG, " Size of myBankAccounts: " + activity.bankAccounts.size());

                // Set only after parsing succeeds; a JSONException leaves the earlier bankAccounts
                // and this flag untouched.
                activity.isBankAccountsLoaded = true;
            } else {
                // Logout
                activity.app.logout(PassCodeCashoutActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so the welcome screen
                // becomes the only activity left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(PassCodeCashoutActivity.TAG, e.getMessage());
        }
    }
}
