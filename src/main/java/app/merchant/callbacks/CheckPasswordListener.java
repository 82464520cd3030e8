/*
 * Reads the server's reply to the password check on the security-question screen and drives the
 * next step. A logout reply ends the session and returns to the welcome page. A successful reply
 * records the password, marks the activity authenticated and starts loading the security
 * questions. Any other reply, and JSON that cannot be parsed, is reported to the screen through a
 * status broadcast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasswordListener implements com.android.volley.Response.Listener<String> {
    public final ChangeSecurityQuestionActivity activity;
    /**
     * The password the user entered, kept until the server's answer decides whether it is stored
     * on the activity.
     */
    public final String password;

    public CheckPasswordListener(ChangeSecurityQuestionActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResponse(String response) {
        this.activity.isAuthenticating = false;
        Log.d("CheckPassword", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without a logout key is treated like logout true, so only an explicit false
            // reaches the success check; for example, {"success":true} on its own logs the user
            // out.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                this.activity.app.logout(ChangeSecurityQuestionActivity.getTag());
                this.activity.finish();
                Intent intent = new Intent(this.activity.app, WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the welcome page in a fresh task and
                // drops the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
            } else if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                // The password is stored only after the server accepts it.
                ChangeSecurityQuestionActivity.setPassword(this.activity, this.password);
                this.activity.isAuthenticated = true;
                ChangeSecurityQuestionActivity.loadSecurityQuestions(this.activity);
                Intent intent2 = new Intent("af.hesab.app.merchant.ChangeSecurityQuestionUI");
                intent2.putExtra("status", 1);
                MyApp.getAppInstance().sendBroadcast(intent2);
            } else {
                Intent intent3 = new Intent("af.hesab.app.merchant.ChangeSecurityQuestionUI");
                intent3.putExtra("status", 2);
                MyApp.getAppInstance().sendBroadcast(intent3);
            }
        } catch (JSONException e) {
            Intent intent4 = new Intent("af.hesab.app.merchant.ChangeSecurityQuestionUI");
            intent4.putExtra("status", 3);
            MyApp.getAppInstance().sendBroadcast(intent4);
            AppUtils.logDebug(ChangeSecurityQuestionActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
