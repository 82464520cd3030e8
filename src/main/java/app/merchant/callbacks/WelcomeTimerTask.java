package app.merchant.callbacks;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import java.util.TimerTask;

/**
 * Each tick of the welcome page's timer moves the slides on, on the main thread.
 */
public class WelcomeTimerTask extends TimerTask {

    public final WelcomePageActivity activity;

    public WelcomeTimerTask(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new WelcomePageAutoSlideRunnable(this));
    }
}
