/*
 * Handles the cash-out request reply. After clearing the accounts-requested flag and hiding the
 * progress dialog, it parses the reply. With logout false and success true it shows the server
 * message, decrypts transData with the app's derived key and opens the OTP confirmation screen
 * with the customer number, amount, agentPin and history id, finishing this screen. A false
 * success shows the message, and a missing or true logout sends the user to the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ConfirmOTPActivity;
import af.hesab.app.merchant.activities.OtpCashOutActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpCashOutResponseListener implements com.android.volley.Response.Listener<String> {
    public final OtpCashOutActivity activity;

    public OtpCashOutResponseListener(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.setAccountsRequested(false);
        activity.hideProgressDialog();
        AppUtils.logDebug(OtpCashOutActivity.getTag(), response);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(response);

            // A missing logout key is handled like logout true.
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {

                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    // Without transData the success path only clears the inputs and stays on this
                    // screen.
                    if (jsonObj.has("transData")) {

                        Toast.makeText(activity.getApp(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        String transdata = jsonObj.getString("transData");
                        transdata = activity.getApp().decryptWithDerivedKey(transdata);
                        JSONObject dataObj = new JSONObject(transdata);

                        Intent i = new Intent(activity, ConfirmOTPActivity.class);
                        // getString throws if any of the four fields is absent; the catch then
                        // only logs, so no screen opens.
                        i.putExtra("customerMsisdn", dataObj.getString("customerMsisdn"));
                        i.putExtra("amount", dataObj.getString("amount"));
                        i.putExtra("agentPin", dataObj.getString("agentPin"));
                        i.putExtra("transHistoryId", dataObj.getString("transHistoryId"));
                        activity.hideProgressDialog();
                        activity.startActivity(i);
                        activity.finish();
                    }
                    // Also runs after finish on the transData path, so the inputs are emptied on
                    // the closing screen too.
                    activity.clearInputs();
                } else if (jsonObj.has("message")) {
                    Toast.makeText(activity.getApp(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                activity.hideProgressDialog();
                MyApp app = activity.getApp();
                app.logout(OtpCashOutActivity.getTag());
                Intent i = new Intent(activity.getApp(), WelcomePageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(OtpCashOutActivity.getTag(), e.getMessage());
        }

    }
}
