/*
 * Handles the server reply to a customer support report. On a non-logout reply with success true,
 * it shows a short snackbar on the message field, toasts the server's message and closes the
 * screen. A non-logout reply without success leaves the screen open, with only the progress
 * dismissed. A true or missing logout ends the session and restarts at the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CustomerSupportActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupportResponse implements com.android.volley.Response.Listener<String> {

    private final CustomerSupportActivity activity;

    public CustomerSupportResponse(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        CustomerSupportActivity.dismissProgress(activity);
        AppUtils.logDebug(CustomerSupportActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    Snackbar snakBar = Snackbar.make(activity.messageField, "Report sent", Snackbar.LENGTH_SHORT);
                    snakBar.setAction("Action", null).show();
                    // getString throws here if message is absent, so finish is skipped, the screen
                    // stays open and only the exception is logged.
                    Toast.makeText(activity.app, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                activity.app.logout(CustomerSupportActivity.getTag());
                activity.finish();
                Intent i = new Intent(activity.app, WelcomePageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CustomerSupportActivity.getTag(), e.getMessage());
        }
    }

}
