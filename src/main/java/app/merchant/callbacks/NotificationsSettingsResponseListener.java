/*
 * Handles the server reply to a notification-settings update. It clears the activity's in-flight
 * flag, then parses the JSON. A missing or true logout flag logs out and opens the welcome screen.
 * Otherwise it broadcasts the update action with status 1 on success or 2 on failure, and
 * malformed JSON broadcasts status 3. NotificationsSettingsReceiver reads these statuses together
 * with the cleared flag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response listener for the {@link NotificationsSettingsActivity}
 */
public class NotificationsSettingsResponseListener implements Listener<String> {

    public final NotificationsSettingsActivity activity;

    public NotificationsSettingsResponseListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String s) {
        Intent mServiceIntent;
        // Cleared first, so the receiver handling the broadcasts below dismisses progress instead
        // of showing it again.
        activity.isUpdateInFlight = false;

        AppUtils.logDebug(NotificationsSettingsActivity.getTag(), s);
        try {
            JSONObject jObject = new JSONObject(s);
            if (!jObject.has("logout") || jObject.getBoolean("logout")) {
                NotificationsSettingsActivity.getApp(activity).logout(NotificationsSettingsActivity.getTag());
                Intent intent = new Intent(NotificationsSettingsActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else {

                if (!jObject.has("success") || !jObject.getBoolean("success")) {
                    mServiceIntent = new Intent("af.hesab.app.UpdateCurrentNotificationSettings");
                    mServiceIntent.putExtra("status", 2);
                    activity.sendBroadcast(mServiceIntent);
                    // The early return keeps the activity open after a failed update; success and
                    // logout both fall through to finish.
                    return;
                } else {
                    mServiceIntent = new Intent("af.hesab.app.UpdateCurrentNotificationSettings");
                    mServiceIntent.putExtra("status", 1);
                    activity.sendBroadcast(mServiceIntent);
                }

            }
            // Reached after logout as well as success, closing the settings screen in both cases.
            activity.finish();

        } catch (JSONException e) {
            mServiceIntent = new Intent("af.hesab.app.UpdateCurrentNotificationSettings");
            mServiceIntent.putExtra("status", 3);
            activity.sendBroadcast(mServiceIntent);
        }
    }
}
