/*
 * Handles the server reply to the request for the merchant's bank accounts on the cash-in screen.
 * It clears the loading flag and progress dialog first, then either logs out and returns to the
 * welcome page, or decrypts the accounts field with the app's derived key and parses it into the
 * activity's account list. Malformed JSON ends in a toast asking the user to try again.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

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
        // Cleared before any parsing so every outcome, including logout and JSON failure, leaves
        // the activity no longer loading.
        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();
        AppUtils.logDebug(CashInByMerchantActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key counts as a logout, so only a reply carrying logout=false
            // reaches the account parsing.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                activity.app.logout(CashInByMerchantActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            String encryptedAccounts = jsonObject.getString("accounts");
            AppUtils.logDebug(CashInByMerchantActivity.TAG, "accounts:: " + encryptedAccounts);
            String decryptedAccounts = activity.app.decryptWithDerivedKey(encryptedAccounts);
            AppUtils.logDebug(CashInByMerchantActivity.TAG, "AfterDec:: " + decryptedAccounts);
            JSONArray jsonArray = new JSONArray(decryptedAccounts);

            activity.bankAccounts = MerchantJsonParser.parseBankAccounts(jsonArray);
            AppUtils.logDebug(CashInByMerchantActivity.TAG, " Size of myBankAccounts: " + activity.bankAccounts.size());
            // Set only after parsing succeeds; on a JSON failure accountsLoaded keeps its previous
            // value.
            activity.accountsLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CashInByMerchantActivity.TAG, e.getMessage());
            Toast.makeText(activity, R.string.failed_try_again_letter, Toast.LENGTH_LONG).show();
        }
    }
}
