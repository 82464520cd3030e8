/*
 * Runnable that resumes the launcher activity's startup by calling its static continueLaunch step,
 * so that step can be posted or scheduled.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LauncherActivity;

public class LauncherRunnable implements Runnable {

    public final LauncherActivity activity;

    public LauncherRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LauncherActivity.continueLaunch(this.activity);
    }
}
