/*
 * Volley success callback for the direct payment request. It closes the progress display and logs
 * the raw reply, then parses the reply as JSON. It then either reports the result on the
 * DirectPaymentActivity it was built with, or signs the user out and restarts at the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the direct payment reply: the server's message is shown, and on success the amount is
 * cleared for the next payment. A missing or true "logout" ends the session.
 */
public class DirectPaymentResponseCallback implements Listener<String> {

    public final DirectPaymentActivity activity;

    public DirectPaymentResponseCallback(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing, so the progress display ends even when the reply is not valid
        // JSON.
        DirectPaymentActivity.dismissProgress(activity);
        AppUtils.logDebug(DirectPaymentActivity.getTag(), response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                String message = jsonObj.optString("message");
                // optString yields an empty string for a missing key, so no blank toast appears.
                if (!message.isEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    activity.amountView.setText("");
                }
            } else {
                activity.app.logout(DirectPaymentActivity.getTag());
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.finish();
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the amount field keeps its text.
            AppUtils.logDebug(DirectPaymentActivity.getTag(), e.getMessage());
        }
    }
}
