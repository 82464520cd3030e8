/*
 * Handles a failed notification-settings request. It clears the activity's requested flag, sends
 * the request-settings broadcast, and passes the error to the shared handler tagged with the
 * activity's class name.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;

import android.content.Intent;

import app.common.AppUtils;

public class NotificationSettingsCallback implements com.android.volley.Response.ErrorListener {

    private final NotificationsSettingsActivity activity;

    public NotificationSettingsCallback(NotificationsSettingsActivity a){

        activity = a;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        activity.isSettingsRequested  = false;
        Intent intent = new Intent("af.hesab.app.RequestNotificationSettings");
        activity.sendBroadcast(intent);
        AppUtils.handleVolleyError(error, NotificationsSettingsActivity.class.getName());

    }
}
