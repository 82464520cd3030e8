/*
 * Reacts to card reader events on the direct payment screen. Connect, disconnect, start and stop
 * events post a status message and call resetDelayed, and a connect also calls checkReadyState.
 * Status events that carry swipe data are decoded into a track string. While isProcessing reports
 * true, stopped, started and status events are dropped, but connect and disconnect events are
 * still handled. Decoded results go to the activity's mainHandler as runnables.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;
import af.hesab.app.merchant.activities.MainActivity;
import app.audio.SwipeEvent;
import app.audio.SwipeListener;

import android.util.Log;

public class DirectPaymentDeviceListener implements SwipeListener {
    public final DirectPaymentActivity activity;

    public DirectPaymentDeviceListener(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopped(SwipeEvent event) {
        if (DirectPaymentActivity.isProcessing(activity))
            return;
        Log.d(DirectPaymentActivity.getTag(), "Device is stopped!");
        DirectPaymentActivity.resetDelayed(activity);
        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.devie_is_stopped));
    }

    @Override
    public void onInfo(SwipeEvent event) {
        // Info events have no effect here, and neither do data events.
        ;
    }

    @Override
    public void onDisconnected(SwipeEvent event) {
        Log.d(DirectPaymentActivity.getTag(), "Device is disconnected!");
        DirectPaymentActivity.resetDelayed(activity);
        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.devie_is_disconnected));
    }

    @Override
    public void onStarted(SwipeEvent event) {
        if (DirectPaymentActivity.isProcessing(activity))
            return;
        Log.d(DirectPaymentActivity.getTag(), "Device is started!");
        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.devie_is_started));
        DirectPaymentActivity.resetDelayed(activity);
    }

    @Override
    public void onStatus(SwipeEvent event) {
        if (DirectPaymentActivity.isProcessing(activity))
            return;
        // Swipe data is decoded only while MainActivity.selectedTab is 1; on any other tab the
        // event is ignored.
        if (MainActivity.selectedTab == 1) {
            Log.d(DirectPaymentActivity.getTag(), "Final(16)=>% " + event.getHexData());
            // Convert the space-separated hex bytes into characters
            String[] sHex = event.getHexData().split(" ");
            StringBuilder decoded = new StringBuilder();
            // Each token is parsed as base 16, so "42" becomes 66 and the character 'B'; an empty
            // or non-hex token throws NumberFormatException, which is not caught here.
            for (String hexToken : sHex) {
                int i = Integer.parseInt(hexToken, 16);
                decoded.append((char) i).append(" ");
            }
            // Removing spaces also drops any decoded 0x20 bytes, not only the separators added
            // above.
            String track = decoded.toString().replaceAll(" ", "");
            int caretIndex = track.indexOf("^");
            // A track is accepted when it starts with B or b and contains both ^ and ?; otherwise
            // its length alone picks between the two other runnables, and 30 or more characters go
            // to IdleTaskRunnable.
            if (track.toUpperCase().startsWith("B") && caretIndex > 0 && track.indexOf("?") > 0) {
                Log.d(DirectPaymentActivity.getTag(), "Final(10)=>% " + track);
                activity.mainHandler.post(new CardTrackParser(this, track));
            } else if (track.length() > 29) {
                activity.mainHandler.post(new IdleTaskRunnable(this));
            } else {
                activity.mainHandler.post(new IdleTaskRunnableTwo(this));
            }
        }
    }

    @Override
    public void onConnected(SwipeEvent event) {
        Log.d(DirectPaymentActivity.getTag(), "Device is connected!");
        DirectPaymentActivity.resetDelayed(activity);
        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.devie_is_connected));
        DirectPaymentActivity.checkReadyState(activity);
    }

    @Override
    public void onData(SwipeEvent event) {
        ;
    }
}
