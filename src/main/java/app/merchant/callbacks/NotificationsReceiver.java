/*
 * Routes broadcasts for the notifications screen by their integer type extra: type 111 sends the
 * activity to the welcome screen, and every other value, including a missing extra read as 0,
 * fetches notifications again.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

public class NotificationsReceiver extends BroadcastReceiver {

    private final NotificationsActivity activity;

    public NotificationsReceiver(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        AppUtils.logDebug(NotificationsActivity.getTag(), "onReceive: " + type);
        if (type == 111) {
            NotificationsActivity.redirectToWelcome(activity);
        } else {
            NotificationsActivity.fetchNotifications(activity);
        }
    }

}
