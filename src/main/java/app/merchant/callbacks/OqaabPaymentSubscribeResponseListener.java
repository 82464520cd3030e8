/*
 * Processes the server's answer to an Oqaab subscription for OqaabPaymentActivity, reading the
 * reply as JSON and acting through the activity's getters for the session, the layouts and the
 * app. The progress dialog closes first, whatever the reply holds.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Oqaab subscription reply. On success the form gives way to the success layout with
 * the server's message; on failure the message is toasted. A missing or true "logout" ends the
 * session.
 */
public class OqaabPaymentSubscribeResponseListener implements com.android.volley.Response.Listener<String> {

    public final OqaabPaymentActivity activity;

    public OqaabPaymentSubscribeResponseListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.hideProgressDialog();
        AppUtils.logDebug(OqaabPaymentActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an explicit logout false keeps the session; an absent key or true goes to the
            // sign-out branch below.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // The session records that the bank for sending money changed before the form
                    // is swapped for the success layout.
                    activity.getSession().setBankChangeSendMoney(true);
                    activity.getFirstLayout().setVisibility(View.GONE);
                    activity.getSuccessLayout().setVisibility(View.VISIBLE);
                    // optString does not throw on a missing message, so the success layout still
                    // shows.
                    activity.getSuccessMessageView().setText(jsonObject.optString("message"));
                } else if (jsonObject.has("message")) {
                    Toast.makeText(activity.getApp(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                // Signs out, opens the welcome page in a new task that clears the old one, then
                // finishes this screen.
                activity.getApp().logout(OqaabPaymentActivity.getTag());
                Intent intent = new Intent(activity.getApp(), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(OqaabPaymentActivity.getTag(), e.getMessage());
        }
    }
}
