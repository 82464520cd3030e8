/*
 * A single daemon scheduler thread holds at most one pending finish task. onActivity replaces that
 * task, cancel drops it, and shutdown drops it and stops the scheduler. The task runs on the timer
 * thread and posts the activity's finish to the UI thread.
 */
package app.qr.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scanner after five minutes without a scan, so the camera is not left running.
 * Each onActivity call starts the five minutes again.
 */
public final class InactivityTimer {

    public static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * A daemon thread does not keep the process alive on its own.
     */
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "inactivity-timer");
            thread.setDaemon(true);
            return thread;
        }
    });
    public final Activity activity;
    /**
     * Null whenever no finish is pending.
     */
    public ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        // Once shutdown has run, schedule would throw RejectedExecutionException, so onActivity
        // then leaves nothing scheduled.
        if (!timer.isShutdown()) {
            inactivityFuture = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    // finish is posted to the UI thread because this runnable runs on the timer
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void cancel() {
        if (inactivityFuture != null) {
            // Passing true also interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        timer.shutdown();
    }
}
