package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On an update error the update stops counting as in flight, and the UpdateCurrentNotificationSettings
 * broadcast with status 4 lets the receiver dismiss progress and report the network problem.
 */
public class NotificationsErrorCallback implements Response.ErrorListener {
    public final NotificationsSettingsActivity activity;

    public NotificationsErrorCallback(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isUpdateInFlight = false;
        Intent intent = new Intent("af.hesab.app.UpdateCurrentNotificationSettings");
        intent.putExtra("status", 4);
        activity.sendBroadcast(intent);
        AppUtils.handleVolleyError(error, NotificationsSettingsActivity.getTag());
    }
}
