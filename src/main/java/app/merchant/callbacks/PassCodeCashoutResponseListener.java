/*
 * Volley success callback for a cash-out request made from the pass-code screen. After clearing
 * the loading state it reads the JSON reply. With logout false, a true success shows the server's
 * message and clears the inputs, and any other outcome only shows the message. A missing or true
 * logout logs the user out and restarts at the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PassCodeCashoutActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeCashoutResponseListener implements com.android.volley.Response.Listener<String> {
    private final PassCodeCashoutActivity activity;

    public PassCodeCashoutResponseListener(PassCodeCashoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.isLoadingBankAccounts = false;
        activity.hideProgressDialog();
        AppUtils.logDebug(PassCodeCashoutActivity.TAG, response);

        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("logout") && !jsonResponse.getBoolean("logout")) {
                // A missing success key is treated as failure, so the inputs are kept and only the
                // message, if there is one, is shown.
                if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                    if (jsonResponse.has("message")) {
                        Toast.makeText(activity.app, jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    activity.clearInputs();
                } else {
                    // Some error, show diagnostic message
                    if (jsonResponse.has("message")) {
                        Toast.makeText(activity.app, jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Logout
                activity.app.logout(PassCodeCashoutActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged: the inputs stay and no message is shown.
            e.printStackTrace();
            AppUtils.logDebug(PassCodeCashoutActivity.TAG, e.getMessage());
        }
    }
}
