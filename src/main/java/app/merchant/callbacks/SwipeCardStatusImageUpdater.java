/*
 * Runnable that sets the activity's status icon to the connect image only when the card reader
 * exists and is active, playing and ready all at once; in any other case, including a null reader,
 * it shows the disconnect image.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;

public class SwipeCardStatusImageUpdater implements Runnable {
    public final SwipeWithCardActivity swipeWithCardActivity;

    public SwipeCardStatusImageUpdater(SwipeWithCardActivity swipeWithCardActivity) {
        this.swipeWithCardActivity = swipeWithCardActivity;
    }

    @Override
    public void run() {
        if (swipeWithCardActivity.cardReader != null && swipeWithCardActivity.cardReader.isActive() && swipeWithCardActivity.cardReader.isPlaying() && swipeWithCardActivity.cardReader.isReady()) {
            SwipeWithCardActivity.getStatusIcon(swipeWithCardActivity).setImageResource(R.drawable.connect);
        } else {
            SwipeWithCardActivity.getStatusIcon(swipeWithCardActivity).setImageResource(R.drawable.disconnect);
        }
    }
}
