package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;

import android.view.View;

/**
 * Shows a card reader status message in the direct-payment screen's message bar: green when the
 * reader is ready or started, orange while it is stopped, disconnected or being tested, red
 * otherwise. A null or empty message changes nothing.
 */
public class DirectPaymentStatusRunnable implements Runnable {
    public final DirectPaymentActivity activity;
    public final String message;

    public DirectPaymentStatusRunnable(DirectPaymentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (message != null && !message.isEmpty()) {
            activity.errorMessage.setText(message);
            if (message.equalsIgnoreCase(activity.getString(R.string.device_is_ready))
                    || message.equalsIgnoreCase(activity.getString(R.string.devie_is_started))) {
                activity.errorLayout.setBackgroundResource(R.color.green);
            } else if (message.equalsIgnoreCase(activity.getString(R.string.devie_is_disconnected))
                    || message.equalsIgnoreCase(activity.getString(R.string.devie_is_stopped))
                    || message.equalsIgnoreCase(activity.getString(R.string.please_wait_testing_parameter_now))) {
                activity.errorLayout.setBackgroundResource(R.color.orange);
            } else {
                activity.errorLayout.setBackgroundResource(R.color.text_color_red);
            }
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
