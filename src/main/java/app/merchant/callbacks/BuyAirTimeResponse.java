/*
 * Handles the account list reply for the air time screen. It first clears the waiting flag and the
 * progress dialog, so both are reset whatever the reply holds. When logout is false, it decrypts
 * the accounts field with the app's derived key, parses it into linked bank accounts on the
 * activity and marks them loaded. A true or missing logout ends the session and opens the welcome
 * screen in a new task.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyAirTimeResponse  implements com.android.volley.Response.Listener<String> {

    private final BuyAirTimeActivity activity;

    public BuyAirTimeResponse(BuyAirTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        BuyAirTimeActivity.setWaitingForAccounts(activity, false);
        BuyAirTimeActivity.hideProgressDialog(activity);

        AppUtils.logDebug(BuyAirTimeActivity.getTag(), response);

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                // getString throws JSONException if accounts is missing, which jumps to the catch
                // and leaves the loaded flag unset.
                String data = jsonObject.getString("accounts");

                AppUtils.logDebug(BuyAirTimeActivity.getTag(), "accounts:: " + data);

                data = BuyAirTimeActivity.getApp(activity).decryptWithDerivedKey(data);

                AppUtils.logDebug(BuyAirTimeActivity.getTag(), "AfterDec:: " + data);

                JSONArray jsonArray = new JSONArray(data);

                BuyAirTimeActivity.setBankAccounts(activity,MerchantJsonParser.parseBankAccounts(jsonArray));

                AppUtils.logDebug(BuyAirTimeActivity.getTag()," Size of myBankAccounts: " + BuyAirTimeActivity.getBankAccounts(activity).size());

                // Set only after the list is stored, so code that checks this flag finds the
                // accounts already in place.
                BuyAirTimeActivity.setBankAccountsLoaded(activity, true);


            } else {
                BuyAirTimeActivity.getApp(activity).logout(BuyAirTimeActivity.getTag());
                Intent intent = new Intent(BuyAirTimeActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BuyAirTimeActivity.getTag(), e.getMessage());
        }

    }
}
