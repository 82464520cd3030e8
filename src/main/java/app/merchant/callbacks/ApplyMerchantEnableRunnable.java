package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;

/**
 * Represents a {@link Runnable} that arms the back press of {@link ApplyMerchantActivity}
 */
public class ApplyMerchantEnableRunnable implements Runnable {
    public final ApplyMerchantActivity activity;

    public ApplyMerchantEnableRunnable(ApplyMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is only ever set to true here, so running this more than once has no further
        // effect.
        if (!activity.firstBackPress) {
            activity.firstBackPress = true;
        }
    }
}
