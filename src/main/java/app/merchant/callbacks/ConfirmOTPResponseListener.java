/*
 * Handles the server reply to an OTP confirmation. The progress indicator is hidden first, then
 * the JSON reply is checked. With logout false, a true success swaps the input layout for the
 * success layout and shows the server message. A failed reply that has a message shows it as a
 * long toast instead. Any reply without logout false logs the user out and restarts at the welcome
 * page, and malformed JSON is only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ConfirmOTPActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;
import com.android.volley.Response;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOTPResponseListener implements Response.Listener<String> {

    public final ConfirmOTPActivity activity;

    public ConfirmOTPResponseListener(ConfirmOTPActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(String response) {

        ConfirmOTPActivity.hideProgress(this.activity);

        AppUtils.logDebug(ConfirmOTPActivity.getTag(), response);
        try {

            JSONObject jObj = new JSONObject(response);
            if (jObj.has("logout") && !jObj.getBoolean("logout")) {

                // A reply with success false and no message field changes nothing on screen.
                if (jObj.has("success") && jObj.getBoolean("success")) {
                    // The input area is removed and the result area shows the server message.
                    ConfirmOTPActivity.getFirstLayout(this.activity).setVisibility(View.GONE);
                    ConfirmOTPActivity.getSuccessLayout(this.activity).setVisibility(View.VISIBLE);
                    // If message is missing, getString throws into the catch after the layouts
                    // have already been switched, leaving the success text unset.
                    ConfirmOTPActivity.getSuccessMessage(activity).setText(jObj.getString("message"));
                } else if (jObj.has("message")) {
                    Toast.makeText(ConfirmOTPActivity.getApp(activity), jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                ConfirmOTPActivity.hideProgress(this.activity);
                ConfirmOTPActivity.getApp(activity).logout(ConfirmOTPActivity.getTag());
                Intent welcomePageIntent = new Intent(ConfirmOTPActivity.getApp(activity), WelcomePageActivity.class);
                // The welcome page starts as the root of a new, cleared task, so back cannot
                // return to this screen after logout.
                welcomePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(welcomePageIntent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ConfirmOTPActivity.getTag(), e.getMessage());
        }
    }
}
