/*
 * Parses the server's reply to a password check and stores an accepted password on the activity.
 * It then reports the result by broadcast. A reply that signals logout instead ends the session
 * and returns to the welcome screen, with no broadcast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the password-check reply on the change-password screen. It reports the outcome on one
 * broadcast action as status 1 (accepted), 2 (rejected) or 3 (reply could not be parsed).
 */
public class CheckPasswordCallback implements Response.Listener<String> {
    public final AccountSettingsActivity activity;
    public final String password;

    public CheckPasswordCallback(AccountSettingsActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing so every outcome, including a parse failure, ends the check.
        activity.isAuthenticating = false;
        AppUtils.logDebug(AccountSettingsActivity.getTag(), response);
        Intent i = new Intent("af.hesab.app.merchant.CheckPasswordforResetPasswordUI");
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without "logout", or with it true, is treated as a lost session. The user is
            // logged out, this activity finishes, and the welcome screen starts in a new task that
            // clears the back stack; the early return skips the status broadcast.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                activity.app.logout(AccountSettingsActivity.getTag());
                activity.finish();
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
            // Only an explicit "success": true authenticates; a missing key or false gives status
            // 2. The accepted password is stored on the activity together with the authenticated
            // flag.
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                activity.isAuthenticated = true;
                activity.password = password;
                i.putExtra("status", 1);
            } else {
                i.putExtra("status", 2);
            }
        } catch (JSONException e) {
            i.putExtra("status", 3);
            AppUtils.logDebug(AccountSettingsActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
        MyApp.getAppInstance().sendBroadcast(i);
    }
}
