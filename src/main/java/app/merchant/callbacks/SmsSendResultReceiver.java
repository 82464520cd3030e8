/*
 * Reacts to the outcome of sending the verification SMS. On success, it records the current time
 * in milliseconds on the activity and starts the countdown. On failure, including a missing
 * success extra, it toasts the error text and shows a failure message in the timeout view.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.Calendar;

public class SmsSendResultReceiver extends BroadcastReceiver {

    private final PinValidationActivity activity;

    public SmsSendResultReceiver(PinValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean requestSucceded = intent.getBooleanExtra("success", false);

        if (requestSucceded) {

            activity.generatedCodeDate = Calendar.getInstance().getTimeInMillis();
            PinValidationActivity.callStartCountdownTimer(activity);

        } else {

            // Display error
            String errorMsg = intent.getStringExtra("error");
            Toast.makeText(MyApp.getAppInstance(), errorMsg, Toast.LENGTH_SHORT).show();

            // Context.getColor exists only from API 23, so older devices use the Resources method
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timeoutView.setTextColor(activity.getColor(R.color.blue_welcome_page));
            } else {
                activity.timeoutView.setTextColor(activity.getResources().getColor(R.color.blue_welcome_page));
            }

            activity.timeoutView.setText(R.string.sending_sms_failed);
        }

    }

}
