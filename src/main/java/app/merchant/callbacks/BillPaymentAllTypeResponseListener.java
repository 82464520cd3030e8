/*
 * Handles the server reply that lists the user's bank accounts for the bill payment screen. It
 * first clears the activity's waiting flag and hides its progress dialog, then parses the reply as
 * JSON. When the reply holds logout set to false, the encrypted accounts field is decrypted with
 * the app's derived key, parsed into bank accounts, stored on the activity, and the activity is
 * marked loaded. Any other reply logs the user out and restarts at the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;
import app.json.MerchantJsonParser;
import com.android.volley.Response;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentAllTypeResponseListener implements Response.Listener<String> {

    public final BillPaymentAllTypeActivity activity;

    public BillPaymentAllTypeResponseListener(BillPaymentAllTypeActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(String response) {

        BillPaymentAllTypeActivity.setWaitingForAccounts(this.activity, false);
        BillPaymentAllTypeActivity.hideProgressDialog(this.activity);

        AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without the logout key takes the logout branch, the same as logout true.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                String accountsEnc = jsonObject.getString("accounts");
                AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), "accounts:: " + accountsEnc);
                // The decrypted text must be a JSON array; otherwise the JSONException below ends
                // the handler before any accounts are stored.
                accountsEnc = BillPaymentAllTypeActivity.getApp(activity).decryptWithDerivedKey(accountsEnc);
                AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), "AfterDec:: " + accountsEnc);
                JSONArray accountsJsonArray = new JSONArray(accountsEnc);
                BillPaymentAllTypeActivity.setBankAccounts(this.activity, MerchantJsonParser.parseBankAccounts(accountsJsonArray));
                AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), " Size of myBankAccounts: " + BillPaymentAllTypeActivity.getBankAccounts(activity).size());

                // Set only after the accounts list is stored, so the loaded flag never comes
                // before the data.
                BillPaymentAllTypeActivity.setBankAccountsLoaded(this.activity, true);
            } else {
                BillPaymentAllTypeActivity.getApp(activity).logout(BillPaymentAllTypeActivity.getTag());
                Intent welcomPageIntent = new Intent(BillPaymentAllTypeActivity.getApp(activity), WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK makes the welcome page the root of a fresh task, so
                // back cannot return here after logout.
                welcomPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(welcomPageIntent);
                activity.finish();
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the waiting flag and dialog were already cleared at
            // the top, so the screen is not left waiting.
            e.printStackTrace();
            AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), e.getMessage());
        }
    }
}
