/*
 * Runnable that checks the activity's card reader and gets it ready to read a swipe. When the
 * reader is active and not already playing, a ready reader is restarted and a swipe is started at
 * once. An unready one is auto-configured while the busy flag is set, and the flag is cleared
 * again whichever way configuration ends. The status icon update is posted on every run.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;

public class SwipeCardReadyChecker implements Runnable {
    public final SwipeWithCardActivity swipeWithCardActivity;

    public SwipeCardReadyChecker(SwipeWithCardActivity swipeWithCardActivity) {
        this.swipeWithCardActivity = swipeWithCardActivity;
    }

    @Override
    public void run() {
        // Nothing is started when the reader is inactive or already playing; only the icon refresh
        // below runs.
        if (swipeWithCardActivity.cardReader.isActive() && !swipeWithCardActivity.cardReader.isPlaying()) {
            if (swipeWithCardActivity.cardReader.isReady()) {
                SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.device_is_ready));
                SwipeWithCardActivity.getSwipeCardView(swipeWithCardActivity).setText(swipeWithCardActivity.getString(R.string.please_swipe_your_bank_card_pay));
                swipeWithCardActivity.cardReader.resetAndStart();
                swipeWithCardActivity.cardReader.startSwipe(10000, 1, (short) 0, Short.MAX_VALUE, 22050);
            } else {
                // The busy flag makes the device listener ignore start, stop and status events
                // while configuration runs.
                SwipeWithCardActivity.setBusy(swipeWithCardActivity, true);
                SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.please_wait_testing_parameter_now));
                SwipeWithCardActivity.getSwipeCardView(swipeWithCardActivity).setText("");
                boolean valid = swipeWithCardActivity.cardReader.autoConfigure();
                // Both autoConfigure's result and a fresh isReady check must hold; after success
                // the reader is restarted, but no swipe is started here.
                if (valid && swipeWithCardActivity.cardReader.isReady()) {
                    SwipeWithCardActivity.setBusy(swipeWithCardActivity, false);
                    SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.device_is_ready));
                    swipeWithCardActivity.cardReader.resetAndStart();
                } else {
                    SwipeWithCardActivity.setBusy(swipeWithCardActivity, false);
                    SwipeWithCardActivity.postStatusMessage(swipeWithCardActivity, swipeWithCardActivity.getResources().getString(R.string.device_is_not_supported_or_please_close_some_audio_effects));
                }
            }
        }
        SwipeWithCardActivity.postStatusImageUpdate(swipeWithCardActivity);
    }
}
