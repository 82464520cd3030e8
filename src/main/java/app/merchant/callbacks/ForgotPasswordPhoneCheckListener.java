/*
 * Processes the server's check of whether a phone number belongs to a user, as the first step of
 * password recovery. On success it records the account's email, if one is known, in slot 0 of the
 * activity's question and flags arrays, then starts phone verification. Otherwise it tells the
 * user that no such account exists. The requestInProgress flag is cleared before parsing, on every
 * path.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;
import af.hesab.app.merchant.application.MyApp;

import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordPhoneCheckListener implements Listener<String> {

    public final ForgotPasswordActivity activity;

    public ForgotPasswordPhoneCheckListener(ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d(ForgotPasswordActivity.TAG, "CheckPhoneExistFinal: true");
        Log.d(ForgotPasswordActivity.TAG, response);
        activity.requestInProgress = false;
        try {
            JSONObject resObj = new JSONObject(response);
            if (resObj.has("success") && resObj.getBoolean("success")) {
                // save email
                if (resObj.has("email")
                        && resObj.getString("email") != null
                        && !resObj.getString("email").isEmpty()
                        && !resObj.getString("email").equalsIgnoreCase("null")) {
                    // The email is stored only when it is present, non-empty and not the literal
                    // text "null"; otherwise slot 0 keeps its earlier value.
                    activity.question[0] = resObj.getString("email");
                    activity.flags[0] = true;
                    AppUtils.logDebug(ForgotPasswordActivity.TAG, activity.question[0]);
                }
                // Phone verification starts even when no email was saved, so later steps must
                // check flags[0] before they use question[0].
                activity.startPhoneVerification();
            } else {
                AppUtils.logDebug(ForgotPasswordActivity.TAG, "No User Exist with this phone");
                Toast.makeText(MyApp.getAppInstance(), R.string.no_user_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ForgotPasswordActivity.TAG, e.getMessage());
        }
    }
}
