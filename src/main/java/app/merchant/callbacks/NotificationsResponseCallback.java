package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the current notification settings request: {"logout", "success", "data"}
 * where "data" is encrypted with the session key and holds transSMS, transEmail, addsSMS and
 * addsEmail as 0 or 1. The settings map is filled, the screen marked loaded, and the
 * RequestNotificationSettings broadcast lets the receiver dismiss progress and apply the switches.
 */
public class NotificationsResponseCallback implements Response.Listener<String> {
    public final NotificationsSettingsActivity activity;

    public NotificationsResponseCallback(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.isSettingsRequested = false;
        AppUtils.logDebug(NotificationsSettingsActivity.getTag(), response);
        try {
            JSONObject jObject = new JSONObject(response);
            // A missing logout key counts as logged out, the same as logout true.
            if (!jObject.has("logout") || jObject.getBoolean("logout")) {
                NotificationsSettingsActivity.getApp(activity).logout(NotificationsSettingsActivity.getTag());
                Intent intent = new Intent(NotificationsSettingsActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            if (jObject.has("success") && jObject.getBoolean("success")) {
                String data = NotificationsSettingsActivity.getApp(activity).decryptWithDerivedKey(jObject.getString("data"));
                JSONObject settings = new JSONObject(data);
                if (AppUtils.hasNonNull(settings, "transSMS"))
                    activity.settingsState.put(NotificationsSettingsActivity.getTransactionSmsKey(), settings.getInt("transSMS"));
                if (AppUtils.hasNonNull(settings, "transEmail"))
                    activity.settingsState.put(NotificationsSettingsActivity.getTransactionEmailKey(), settings.getInt("transEmail"));
                if (AppUtils.hasNonNull(settings, "addsSMS"))
                    activity.settingsState.put(NotificationsSettingsActivity.getAdsSmsKey(), settings.getInt("addsSMS"));
                if (AppUtils.hasNonNull(settings, "addsEmail"))
                    activity.settingsState.put(NotificationsSettingsActivity.getAdsEmailKey(), settings.getInt("addsEmail"));
                activity.isSettingsLoaded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Loaded or not, the receiver now dismisses progress and applies the switches or shows
        // the loading error.
        activity.sendBroadcast(new Intent("af.hesab.app.RequestNotificationSettings"));
    }
}
