/*
 * Checks whether the card reader can start a swipe and, if it can't, runs its auto-configuration,
 * reporting each outcome through the activity's progress messages. It only acts when the reader is
 * active and not already playing. resetDelayed is called at the end in every case.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;

import android.util.Log;

public class DirectPaymentReadyChecker implements Runnable {
    public final DirectPaymentActivity activity;

    public DirectPaymentReadyChecker(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cardReader.isActive() && !activity.cardReader.isPlaying()) {
            if (activity.cardReader.isReady()) {
                Log.d(DirectPaymentActivity.getTag(), "Device is ready");
                DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.device_is_ready));
                activity.cardReader.resetAndStart();
                activity.cardReader.startSwipe(10000, 1, (short) 0,
                        Short.MAX_VALUE, 22050);
            } else {
                // The processing flag is raised while autoConfigure runs and lowered again on each
                // of its three outcomes.
                DirectPaymentActivity.setProcessing(activity, true);
                DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.please_wait_testing_parameter_now));
                if (activity.cardReader.autoConfigure()) {
                    if (activity.cardReader.isReady()) {
                        DirectPaymentActivity.setProcessing(activity, false);
                        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.device_is_ready));
                        // After a successful auto-configuration the reader is restarted, but
                        // startSwipe is not called here as it is in the ready branch above.
                        activity.cardReader.resetAndStart();
                    } else {
                        DirectPaymentActivity.setProcessing(activity, false);
                        DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.device_is_not_supported_or_please_close_some_audio_effects));
                    }
                } else {
                    DirectPaymentActivity.setProcessing(activity, false);
                    DirectPaymentActivity.postProgressMessage(activity, activity.getResources().getString(R.string.device_is_not_supported_or_please_close_some_audio_effects));
                }
            }
        }
        DirectPaymentActivity.resetDelayed(activity);
    }
}
