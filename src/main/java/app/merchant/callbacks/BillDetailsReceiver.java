package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the bill details screen on each update broadcast, so the loading, details and error
 * parts follow the screen's current state.
 */
public class BillDetailsReceiver extends BroadcastReceiver {

    public final BillDetailsActivity activity;

    public BillDetailsReceiver(BillDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BillDetailsActivity.refreshViews(activity);
    }
}
