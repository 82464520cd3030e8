/*
 * Handles the server reply to the password check that comes before account deactivation. It clears
 * the authenticating flag, then broadcasts the check action with status 1 on success, 2 when
 * success is missing or false, and 3 when the reply is not valid JSON. Only on success does it
 * mark the activity authenticated and store the checked password on it.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DeactivateActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordCheckResponseListener implements Response.Listener<String> {

    private final String password;
    private final DeactivateActivity activity;

    public PasswordCheckResponseListener(DeactivateActivity act, String pass) {
        activity = act;
        password = pass;
    }

    @Override
    public void onResponse(String response) {
        activity.isAuthenticating = false;
        Log.d("Password", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing success key counts as failure, so only success=true goes on.
            if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {
                /* failed */
                Intent intent = new Intent("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
                intent.putExtra("status", 2);
                MyApp.getAppInstance().sendBroadcast(intent);
                return;
            }
            /* Success */
            activity.isAuthenticated = true;
            // isAuthenticated is already true when this status 1 broadcast goes out.
            Intent intent = new Intent("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
            intent.putExtra("status", 1);
            MyApp.getAppInstance().sendBroadcast(intent);
            // The password is stored only here, so it is never kept after a rejected or unreadable
            // reply.
            DeactivateActivity.setPassword(activity, password);
        } catch (JSONException e) {
            Intent intent = new Intent("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
            intent.putExtra("status", 3);
            MyApp.getAppInstance().sendBroadcast(intent);
            AppUtils.logDebug(DeactivateActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
