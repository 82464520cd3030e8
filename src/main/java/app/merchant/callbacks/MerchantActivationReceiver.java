/*
 * Broadcast receiver that ignores the contents of any intent it is registered for and asks the
 * activation activity to route the user again by the current activation status.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantActivationActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MerchantActivationReceiver extends BroadcastReceiver {
    private final MerchantActivationActivity activity;

    public MerchantActivationReceiver(MerchantActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.routeByActivationStatus();
    }
}
