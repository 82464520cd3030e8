/*
 * Receives the bank-account list for FundTransferActivity. It clears the loading flag and
 * dismisses progress before anything else, so both happen even when parsing fails. A reply whose
 * logout key is missing or true ends the session and restarts at the welcome screen. Otherwise the
 * encrypted accounts string is decrypted, parsed into a new bankAccounts list, and accountsLoaded
 * is set. Any JSON error shows a loading-error toast instead.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferResponseListener implements com.android.volley.Response.Listener<String> {

    public final FundTransferActivity fundTransferActivity;

    public FundTransferResponseListener(FundTransferActivity fundTransferActivity) {
        this.fundTransferActivity = fundTransferActivity;
    }

    @Override
    public void onResponse(String response) {
        fundTransferActivity.loadingAccounts = false;
        fundTransferActivity.dismissProgress();
        AppUtils.logDebug(FundTransferActivity.TAG, response);
        try {
            JSONObject jObj = new JSONObject(response);
            if (!jObj.has("logout") || jObj.getBoolean("logout")) {
                fundTransferActivity.app.logout(FundTransferActivity.TAG);
                Intent intent = new Intent(fundTransferActivity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fundTransferActivity.startActivity(intent);
                fundTransferActivity.finish();
            } else {
                // There is no success check here: a reply without an accounts key throws
                // JSONException and lands in the toast branch.
                String bankAccountsJson = jObj.getString("accounts");
                AppUtils.logDebug(FundTransferActivity.TAG, "accounts:: " + bankAccountsJson);
                String AfterDec = fundTransferActivity.app.decryptWithDerivedKey(bankAccountsJson);
                AppUtils.logDebug(FundTransferActivity.TAG, "AfterDec:: " + AfterDec);
                JSONArray accArray = new JSONArray(AfterDec);
                // The list is replaced, not merged, and only after the decrypted text parses as a
                // JSON array.
                fundTransferActivity.bankAccounts = MerchantJsonParser.parseBankAccounts(accArray);
                AppUtils.logDebug(FundTransferActivity.TAG, " Size of myBankAccounts: " + fundTransferActivity.bankAccounts.size());
                // Set last, so accountsLoaded is true only when decryption, parsing and assignment
                // all got through.
                fundTransferActivity.accountsLoaded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(FundTransferActivity.TAG, e.getMessage());
            Toast.makeText(fundTransferActivity, R.string.error_while_loading, Toast.LENGTH_LONG).show();
        }
    }

}
