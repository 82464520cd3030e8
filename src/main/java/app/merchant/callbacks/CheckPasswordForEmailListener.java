/*
 * Handles the server's answer to a password check that comes before an email change. The
 * activity's isAuthenticating flag is cleared first. A reply whose "logout" key is present and
 * false is then read for "success", and the result is broadcast through the application context
 * with status 1 for passed or 2 for failed. Any other reply logs the user out and restarts at the
 * welcome screen. A reply that is not valid JSON broadcasts status 3, using the same action and
 * status values as ChangeEmailResponseListener.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeEmailActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasswordForEmailListener implements Listener<String> {

    public final String email;
    public final ChangeEmailActivity activity;

    public CheckPasswordForEmailListener(ChangeEmailActivity activity, String email) {
        super();
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onResponse(String response) {
        activity.isAuthenticating = false;
        Log.d("Password", response);
        Intent i;

        try {
            JSONObject resObj = new JSONObject(response);
            // Both a missing "logout" key and logout true go to the else branch, so a reply
            // without the key ends the session.
            if(resObj.has("logout") && !resObj.getBoolean("logout")) {
                if(resObj.has("success") && resObj.getBoolean("success")){
                    activity.isAuthenticated = true;
                    activity.password = this.email;
                    i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI");
                    i.putExtra("status", 1);
                    MyApp.getAppInstance().sendBroadcast(i);
                }else{
                    i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI");
                    i.putExtra("status", 2);
                    MyApp.getAppInstance().sendBroadcast(i);
                }
            }else{
                activity.app.logout(ChangeEmailActivity.getTag());
                activity.finish();
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // the welcome screen starts a fresh task and Back cannot return to the signed-out
                // screens.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException e) {
            i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI");
            i.putExtra("status", 3);
            MyApp.getAppInstance().sendBroadcast(i);
            AppUtils.logDebug(ChangeEmailActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }

    }
}
