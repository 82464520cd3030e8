/*
 * Handles the server's reply to a deactivation request. On success it marks the activity valid to
 * deactivate and broadcasts the UI action that hides progress. It then toasts and sends the user
 * to the login screen in a fresh task. Any other reply toasts an error, hides progress and closes
 * the screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DeactivateActivity;
import af.hesab.app.merchant.activities.LoginActivity;
import af.hesab.app.merchant.application.MyApp;
import app.common.AppUtils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class DeactivateResponseListener implements com.android.volley.Response.Listener<String> {
    public final DeactivateActivity activity;

    public DeactivateResponseListener(DeactivateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        Log.d(DeactivateActivity.getTag(), response);
        try {
            JSONObject result = new JSONObject(response);
            if (result.has("success") && result.getBoolean("success")) {
                // Must be set before the broadcast, because the receiver reads this flag, not the
                // status extra, to decide whether to hide progress.
                activity.isValidToDeactivate = true;
                Intent i = new Intent("af.hesab.app.ChangeUserDeactivateRequesteUI");
                i.putExtra("status", 1);
                activity.sendBroadcast(i);

                Toast.makeText(MyApp.getAppInstance(), R.string.Successfully_deactivated_your_account, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent (activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }else{
                Toast.makeText(MyApp.getAppInstance(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();

                DeactivateActivity.hideProgressDialog(activity);
                activity.finish();
            }
        } catch (JSONException e) {
            AppUtils.logDebug(DeactivateActivity.getTag(), e.getMessage());
            e.printStackTrace();

            // Malformed JSON only hides the progress dialog and leaves the screen open with no
            // message.
            DeactivateActivity.hideProgressDialog(activity);
        }
    }
}
