package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;

import android.util.Log;

/**
 * Starts the reader when it is plugged in and not running. If the parameters are not valid yet, it
 * tests them first.
 */
public class DirectPaymentReadyChecker implements Runnable {
    public final DirectPaymentActivity activity;

    public DirectPaymentReadyChecker(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cardReader.isPlugged() && !activity.cardReader.isRunning()) {
            if (activity.cardReader.hasValidParameters()) {
                Log.d(DirectPaymentActivity.getTag(), "Device is ready");
                DirectPaymentActivity.showProgressDelayed(activity, activity.getResources().getString(R.string.device_is_ready));
                activity.cardReader.start();
                // These fixed values are applied only on this path, after start().
                activity.cardReader.setParameters(10000, 1, (short) 0,
                        (short) 32767, 22050);
            } else {
                // While this flag is set, the device listener ignores start, stop and status
                // events. Every branch below clears it again.
                DirectPaymentActivity.setProcessing(activity, true);
                DirectPaymentActivity.showProgressDelayed(activity, activity.getResources().getString(R.string.please_wait_testing_parameter_now));
                if (activity.cardReader.testParameters()) {
                    if (activity.cardReader.hasValidParameters()) {
                        DirectPaymentActivity.setProcessing(activity, false);
                        DirectPaymentActivity.showProgressDelayed(activity, activity.getResources().getString(R.string.device_is_ready));
                        activity.cardReader.start();
                    } else {
                        DirectPaymentActivity.setProcessing(activity, false);
                        DirectPaymentActivity.showProgressDelayed(activity, activity.getResources().getString(R.string.device_is_not_supported_or_please_close_some_audio_effects));
                    }
                } else {
                    DirectPaymentActivity.setProcessing(activity, false);
                    DirectPaymentActivity.showProgressDelayed(activity, activity.getResources().getString(R.string.device_is_not_supported_or_please_close_some_audio_effects));
                }
            }
        }
        // Reached on every path, including when the reader is unplugged or already running.
        DirectPaymentActivity.scheduleReset(activity);
    }
}
