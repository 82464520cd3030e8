/*
 * Reacts to events from the audio card reader on behalf of SwipeWithCardActivity. Start, stop,
 * connect and disconnect events update the status icon, status message and swipe prompt; start,
 * stop and status events are ignored while the activity reports busy. Status events carry the
 * swiped data as space-separated hex. That data is decoded to text, checked for a track shape and
 * handed to the activity's handler as a Runnable, so UI work runs on the handler's thread.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import android.util.Log;

import app.audio.SwipeEvent;
import app.audio.SwipeListener;

public class PosDeviceListener implements SwipeListener {
    public final SwipeWithCardActivity swipeWithCardActivity;

    public PosDeviceListener(SwipeWithCardActivity swipeWithCardActivity) {
        this.swipeWithCardActivity = swipeWithCardActivity;
    }

    @Override
    public void onStopped(SwipeEvent swipeData) {
        // Skipped while busy so a stop event does not overwrite the status text set during
        // auto-configuration.
        if (SwipeWithCardActivity.isBusy(swipeWithCardActivity))
            return;
        Log.d(SwipeWithCardActivity.getLogTag(), "Device is stopped!");
        SwipeWithCardActivity.postStatusImageUpdate(swipeWithCardActivity);
        SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.devie_is_stopped));
    }

    @Override
    public void onInfo(SwipeEvent swipeData) {

    }

    @Override
    public void onDisconnected(SwipeEvent swipeData) {
        // Not gated by the busy flag, unlike start and stop; the prompt is reset to the connect
        // text.
        Log.d(SwipeWithCardActivity.getLogTag(), "Device is disconnected!");
        SwipeWithCardActivity.postStatusImageUpdate(swipeWithCardActivity);
        SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.devie_is_disconnected));
        SwipeWithCardActivity.getSwipeCardView(swipeWithCardActivity).setText(swipeWithCardActivity.getString(R.string.pos_device_connect));
    }

    @Override
    public void onStarted(SwipeEvent swipeData) {
        if (SwipeWithCardActivity.isBusy(swipeWithCardActivity))
            return;
        Log.d(SwipeWithCardActivity.getLogTag(), "Device is started!");
        SwipeWithCardActivity.postStatusImageUpdate(swipeWithCardActivity);
        SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.devie_is_started));
    }

    @Override
    public void onStatus(SwipeEvent swipeData) {
        if (SwipeWithCardActivity.isBusy(swipeWithCardActivity))
            return;
        Runnable r;
        // Card data is only decoded when a receivable account is set; otherwise a no-account task
        // is posted instead.
        if (SwipeWithCardActivity.getReceivableAccount(swipeWithCardActivity) != null) {
            String data = swipeData.getHexData();
            String hexTokens[] = data.split(" ");
            Log.d(SwipeWithCardActivity.getLogTag(), "tmps: " + hexTokens.length);
            StringBuilder decoded = new StringBuilder();

            // each space-separated token is one hex-encoded character of the track
            for (String hexToken : hexTokens) {
                // Each token is one character's hex code, e.g. tokens "42 31" give 'B' then '1'; a
                // token that is not valid hex throws NumberFormatException out of this callback.
                decoded.append((char) Integer.parseInt(hexToken, 16));
                decoded.append(" ");
            }

            // Removes the separator spaces added above, and with them any decoded space
            // characters, so "B 1 " becomes "B1".
            String track = decoded.toString().replaceAll(" ", "");
            int caret1 = track.indexOf("^");

            // Accepted only when the text starts with B in either case and has both a caret and a
            // question mark after the first position; e.g. "B1^X?" passes, "1^X?" does not.
            if (!track.toUpperCase().startsWith("B") || caret1 <= 0 || track.indexOf("?") <= 0) {
                // Rejected data longer than 29 characters posts the idle task; shorter rejected
                // data posts the no-op task.
                if (track.length() > 29) {
                    r = new PosDeviceIdleTask(this);
                    swipeWithCardActivity.handler.post(r);
                } else {
                    r = new PosDeviceNoopTask(this);
                    swipeWithCardActivity.handler.post(r);
                }
                return;
            }
            Log.d(SwipeWithCardActivity.getLogTag(), "Final(10)=>% " + track.length());
            r = new SwipeTrackRunnable(this, track);
            swipeWithCardActivity.handler.post(r);
        } else {
            r = new PosDeviceNoBankAccountTask(this);
            swipeWithCardActivity.handler.post(r);
        }
    }

    @Override
    public void onConnected(SwipeEvent swipeData) {
        Log.d(SwipeWithCardActivity.getLogTag(), "Device is connected!");
        SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.devie_is_connected));
        SwipeWithCardActivity.getSwipeCardView(swipeWithCardActivity).setText(swipeWithCardActivity.getString(R.string.please_swipe_your_bank_card_pay));
        // The swipe thread is started only after the connected status and prompt have been set.
        SwipeWithCardActivity.startSwipeThread(swipeWithCardActivity);
    }

    @Override
    public void onData(SwipeEvent swipeData) {

    }

}
