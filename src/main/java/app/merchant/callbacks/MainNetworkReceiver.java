package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Represents a network change broadcast actions for
 * {@link MainActivity}: passes the current connection state to its flag callback.
 */
public class MainNetworkReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public MainNetworkReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onFlagChanged(activity.app.isNetworkConnectedByIndex());
    }
}
