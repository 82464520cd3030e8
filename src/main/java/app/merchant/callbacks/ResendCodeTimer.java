/*
 * Countdown shown on the PIN validation screen until a new code may be requested. Each tick writes
 * the remaining time as mm:ss into the activity's timeout view, and the finish marks the activity
 * timed out and turns the view into a blue did-not-get-code prompt.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;

import android.os.Build;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ResendCodeTimer extends CountDownTimer {

    private final PinValidationActivity activity;

    public ResendCodeTimer(PinValidationActivity act, long maxValue, long interval) {
        super(maxValue, interval);
        activity = act;
    }

    @Override
    public void onFinish() {
        activity.isTimeout = true;
        // getColor(int) on Context exists only from API 23 (M); older versions use the Resources
        // method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.timeoutView.setTextColor(activity.getResources().getColor(R.color.blue_welcome_page));
        } else {
            activity.timeoutView.setTextColor(activity.getColor(R.color.blue_welcome_page));
        }
        activity.timeoutView.setText(R.string.did_not_get_code);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are the remainder after whole minutes: 59500 ms gives 0 minutes and 59 seconds,
        // shown as 00:59.
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
        // Both parts are padded to two digits, so 5 seconds becomes 05.
        String minText = (minute < 10 ? "0" : "") + minute;
        String secText = (second < 10 ? "0" : "") + second;
        String countdown = String.format(Locale.getDefault(), "%s:%s", minText, secText);
        activity.timeoutView.setText(countdown);
    }
}
