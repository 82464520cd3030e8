/*
 * Handles a failed notification-list fetch for NotificationsActivity by clearing its in-flight
 * flag and sending the update-views broadcast, so the screen is told to refresh after any kind of
 * error.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class NotificationsFetchErrorListener implements Response.ErrorListener {

    private final NotificationsActivity activity;

    public NotificationsFetchErrorListener(NotificationsActivity act){
        activity = act;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared first so a later fetch can be sent again.
        activity.isRequestInFlight = false;
        // Timeout and no-connection errors leave the loaded flag untouched; any other error marks
        // the screen loaded before the same broadcast goes out.
        if( error instanceof TimeoutError || error instanceof NoConnectionError) {
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        }else {
            NotificationsActivity.setLoaded(activity, true);
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        }
    }
}
