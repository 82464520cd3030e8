/*
 * Turns the server's reply to a change-email request into a status broadcast and finishes the
 * change-email activity on every path. Status 1 means the server reported success, 2 means a reply
 * without success, and 3 means a reply that could not be read as JSON. Each path also shows a
 * toast. On success the activity's isValidToUpdate flag is set before the broadcast is sent.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeEmailActivity;
import af.hesab.app.merchant.application.MyApp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailResponseListener implements Listener<String> {

    public final ChangeEmailActivity activity;

    public ChangeEmailResponseListener(ChangeEmailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("EmailResponse", response);
        Intent i;
        Activity activityToFinish;
        try {
            JSONObject resObj = new JSONObject(response);
            // A missing "success" key is treated like false and leads to status 2.
            if(resObj.has("success") && resObj.getBoolean("success")){
                activity.isValidToUpdate = true;
                Toast.makeText(MyApp.getAppInstance(), resObj.getString("message"), Toast.LENGTH_SHORT).show();
                i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI").putExtra("status", 1);
                activityToFinish = activity;
            }else{
                i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI").putExtra("status", 2);
                Toast.makeText(MyApp.getAppInstance(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                activityToFinish = activity;
            }
            // The broadcast is sent before finish, so listeners are told the outcome even though
            // the activity is closing.
            activity.sendBroadcast(i);
            activityToFinish.finish();
        } catch (JSONException e) {
            // Also reached when a success reply has no "message" key; by then isValidToUpdate is
            // already true, yet status 3 is broadcast.
            Intent i2 = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI").putExtra("status", 3);
            AppUtils.logDebug(ChangeEmailActivity.getTag(), e.getMessage());
            e.printStackTrace();
            activity.sendBroadcast(i2);
            Toast.makeText(MyApp.getAppInstance(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
