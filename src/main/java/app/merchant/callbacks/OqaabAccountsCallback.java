/*
 * Handles the bank accounts response on the Oqaab payment screen. It first clears the requested
 * flag and hides the progress dialog. When a logout field is present and false, the accounts
 * string is decrypted with the app's derived key, parsed from a JSON array into bank accounts,
 * stored on the activity and marked as loaded. Any other reply logs the user out and returns to
 * the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OqaabAccountsCallback implements com.android.volley.Response.Listener<String> {

    private final OqaabPaymentActivity activity;

    public OqaabAccountsCallback(OqaabPaymentActivity a){

        activity = a;

    }

    @Override
    public void onResponse(String response) {

        activity.setBankRequested( false );
        activity.hideProgressDialog();

        AppUtils.logDebug(OqaabPaymentActivity.getTag(), response);

        try{

            JSONObject jsonResponse = new JSONObject(response);

            // A response without the logout field takes the same path as logout true.
            if(jsonResponse.has("logout") && !jsonResponse.getBoolean("logout")){

                //Get the accounts data and parse it

                String accounts = jsonResponse.getString("accounts");

                AppUtils.logDebug(OqaabPaymentActivity.getTag(), "accounts:: " + accounts);

                //decrypt here
                String afterDec = activity.getApp().decryptWithDerivedKey(accounts);

                AppUtils.logDebug(OqaabPaymentActivity.getTag(), "AfterDec:: " + (afterDec == null ? "missing" : "read"));

                //Parse array from new response

                JSONArray arrayOfBankAccountsObjects = new JSONArray(afterDec);

                activity.setBankAccounts(MerchantJsonParser.parseBankAccounts(
                        arrayOfBankAccountsObjects
                ));

                AppUtils.logDebug(OqaabPaymentActivity.getTag(), " Size of myBankAccounts: " + activity.getBankAccounts().size());

                activity.setBankLoaded(true);

            }else{

                activity.getApp().logout(OqaabPaymentActivity.getTag());
                Intent intent = new Intent(activity.getApp(), WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                // cannot return here after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();

            }

        }catch(JSONException jex){
            jex.printStackTrace();
            AppUtils.logDebug(OqaabPaymentActivity.getTag(), jex.getMessage());
        }

    }
}
