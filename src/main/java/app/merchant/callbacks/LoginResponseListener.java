/*
 * Handles the login server's JSON reply. It hides the progress dialog and clears the in-progress
 * flag. On success it stores the session token and key in preferences, copies the user's details
 * onto the activity and then calls finishLogin. A reply without a true success field only shows
 * its message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.LoginActivity;
import app.common.AppUtils;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<String> {
    public final LoginActivity activity;

    public LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    /**
     * Callback method that delivers the parsed response.
     */
    public void onResponse(String s) {

        LoginActivity.hideProgressDialog(activity);

        activity.loginInProgress = false;
        AppUtils.logDebug(LoginActivity.getTag(), s);
        try {
            JSONObject responseJSON = new JSONObject(s);
            // A missing success field counts as failure; if message is also missing, getString
            // throws and the outer catch only logs it, so no toast appears.
            if (!responseJSON.has("success") || !responseJSON.getBoolean("success")) {
                String message = responseJSON.getString("message");
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                return;
            }
            // Required field; throws if it is missing
            responseJSON.getString("message");
            // userInfo arrives as a string holding nested JSON, which is parsed separately below.
            String info = responseJSON.getString("userInfo");
            activity.token = responseJSON.getString("token");
            String key = responseJSON.getString("key");
            // The token and key are saved before the user details are parsed, so they stay stored
            // even if that parsing fails.
            activity.prefs.setSessionToken(activity.token);
            activity.prefs.setSessionKey(key);
            Log.d(LoginActivity.getTag(), "onResponse: token received");
            try {
                JSONObject infoJSON = new JSONObject(info);
                // full_name and image are optional, but userid, merchantId and active must be
                // present as ints, or the catch below shows the login failed toast.
                if (AppUtils.hasNonNull(infoJSON, "full_name")) {
                    activity.fullName = infoJSON.getString("full_name").trim();
                }
                if (AppUtils.hasNonNull(infoJSON, "image")) {
                    activity.imageUrl = infoJSON.getString("image");
                }
                activity.userId = (infoJSON.getInt("userid"));
                activity.merchantId = infoJSON.getInt("merchantId");
                LoginActivity.setActiveStatus(activity, infoJSON.getInt("active"));
                if (responseJSON.has("qrNumber")) {
                    activity.prefs.setQrMerchant("" + responseJSON.getInt("qrNumber"));
                }
                activity.loginSucceeded = true;
                // finishLogin also runs inside this try, so any exception it throws shows the
                // login failed toast.
                LoginActivity.finishLogin(activity, "");
            } catch (Exception e) {
                AppUtils.logDebug(LoginActivity.getTag(), e.toString());

                LoginActivity.hideProgressDialog(activity);

                Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();

                AppUtils.logDebug(LoginActivity.getTag(), e.getMessage());
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.d(LoginActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
