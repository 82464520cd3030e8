/*
 * Sets the card reader status icon on the direct payment screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPaymentActivity;

public class DirectPaymentConnectionIcon implements Runnable {
    public final DirectPaymentActivity activity;

    public DirectPaymentConnectionIcon(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // All three checks must pass to show the connected icon; a reader that is active and ready
        // but not playing, for example, gets the disconnected icon.
        if (activity.cardReader.isActive() && activity.cardReader.isPlaying()
                && activity.cardReader.isReady())
            activity.statusImage.setImageResource(R.drawable.connect);
        else
            activity.statusImage.setImageResource(R.drawable.disconnect);
    }
}
