/*
 * Shows a card-reader status message in the swipe activity's error banner, with the banner
 * coloured according to the message text. It changes views, so it has to run on the UI thread.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import android.view.View;

public class SwipeStatusUpdater implements Runnable {
    public final SwipeWithCardActivity activity;
    public final String message;

    public SwipeStatusUpdater(SwipeWithCardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A null or empty message leaves the banner as it was.
        if (this.message != null && !this.message.isEmpty()) {
            this.activity.errorMsgView.setText(this.message);
            // Matching uses the exact text, ignoring case. The ready and started messages give
            // green; disconnected, stopped and parameter testing give orange; any other text shows
            // on red.
            if (this.message.equalsIgnoreCase("Device is ready") || this.message.equalsIgnoreCase("Device is started!")) {
                this.activity.errorLayout.setBackgroundResource(R.color.green);
            } else if (this.message.equalsIgnoreCase("Device is disconnected!") || this.message.equalsIgnoreCase("Device is stopped!") || this.message.equalsIgnoreCase("Please wait! testing parameter now")) {
                this.activity.errorLayout.setBackgroundResource(R.color.orange);
            } else {
                this.activity.errorLayout.setBackgroundResource(R.color.text_color_red);
            }
            this.activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
