/*
 * Turns the card payment reply into screen actions. The progress closes first, then the JSON picks
 * either the merchant path or a forced sign-out. A reply that fails to parse is only logged, and
 * the screen stays as it was.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the card payment reply. On success the server's message is shown, the basket is cleared
 * and the main screen opens; on failure only the message is shown. A missing or true "logout"
 * ends the session.
 */
public class SwipeWithCardResponseListener implements Listener<String> {

    public final SwipeWithCardActivity activity;

    public SwipeWithCardResponseListener(SwipeWithCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Closing the progress before parsing means even a malformed reply takes it down.
        SwipeWithCardActivity.dismissProgress(activity);
        AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            // Only an explicit false keeps the session; a "logout" value getBoolean cannot read
            // throws JSONException into the catch.
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                // optString returns an empty text for a missing key, which skips the toast.
                String message = jsonObj.optString("message");
                if (!message.isEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    activity.resetBasket();
                    activity.returnToMainActivity();
                }
            } else {
                activity.app.logout(SwipeWithCardActivity.getLogTag());
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The activity finishes before the welcome screen starts; the new-task and
                // clear-task flags clear the old task either way.
                activity.finish();
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException e) {
            AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
