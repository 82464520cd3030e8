package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

/**
 * Receives the app-level notification broadcast while {@link MainActivity} is started. Type 111
 * (forced sign-out, the session is already cleared by NotificationsReceiver) returns to the
 * welcome page; the More tab refreshes its counts on the same broadcast by itself.
 */
public class MainActivityReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "type" extra reads as 0 and keeps the screen.
        int type = intent.getIntExtra("type", 0);
        AppUtils.logDebug(MainActivity.TAG, "onReceive: " + type);
        if (type == 111) {
            activity.openWelcomePageActivity();
        }
    }
}
