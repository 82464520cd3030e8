package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

/**
 * Re-arms the exit confirmation of {@link MainActivity} some time after the first back press, so
 * a later single back press shows the toast again instead of leaving.
 */
public class MainActivityFlagRunnable implements Runnable {
    public final MainActivity activity;

    public MainActivityFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstBackPressPending = true;
    }
}
