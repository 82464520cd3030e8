package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import android.view.View;

/**
 * A tap on the swipe-card text checks the card reader again and starts it when it is ready.
 */
public class SwipeWithCardStartSwipeClickListener implements View.OnClickListener {
    public final SwipeWithCardActivity activity;

    public SwipeWithCardStartSwipeClickListener(SwipeWithCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SwipeWithCardActivity.startSwipeThread(activity);
    }
}
