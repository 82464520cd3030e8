/*
 * Handles the balance inquiry reply on the main screen. After hiding the progress dialog it parses
 * the reply. When logout is false and success is true, it decrypts bankDetails with the app's
 * derived key, stores its balance, accountId and accountNo in the session and shows the balance. A
 * false success shows the server message, and a missing or true logout logs the user out to the
 * welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBalanceResponseListener implements com.android.volley.Response.Listener<String> {
    public final MainActivity activity;

    public MainBalanceResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {

        activity.hideProgressDialog();
        AppUtils.logDebug(MainActivity.TAG, response);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    String bankDetails = jsonObj.getString("bankDetails");
                    String decrypted = activity.app.decryptWithDerivedKey(bankDetails);
                    AppUtils.logDebug(MainActivity.TAG, "AfterDec:: " + decrypted);
                    JSONObject bankDetailObj = new JSONObject(decrypted);
                    // Values are stored as the strings sent; the balance must parse as a double
                    // for the display below.
                    activity.session.setMerchantUserBalanceDef(bankDetailObj.getString("balance"));
                    activity.session.setMerchantUserAccountId(bankDetailObj.getString("accountId"));
                    activity.session.setMerchantUserDefaultNum(bankDetailObj.getString("accountNo"));

                    // E.g. a stored balance of "250" is shown as "250.0 AFN".
                    activity.balanceText.setText(String.format("%.1f", Double.parseDouble(activity.session.getMerchantUserBalanceDef())) + " AFN");
                    Log.d(MainActivity.TAG, "Balance inquiry: " + activity.session.getMerchantUserBalanceDef() + " AFN");

                } else {
                    Toast.makeText(activity.app, "" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A reply whose logout is true or absent ends the session through logout and
                // restarts at the welcome page in a new task.
                MyApp app = activity.app;
                app.logout(MainActivity.TAG);
                Intent i = new Intent(activity.app, WelcomePageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
            }
        } catch (JSONException e) {
            activity.hideProgressDialog();
            e.printStackTrace();
        }

    }
}
