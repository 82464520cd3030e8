/*
 * Receives a view-update broadcast for the commission screen and checks, in turn, that the
 * activity is not loading, has loaded and holds a non-empty commission list; in every combination
 * it returns without touching the activity or its views.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantCommissionActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MerchantCommissionUpdateViewsReceiver extends BroadcastReceiver {

    public final MerchantCommissionActivity activity;

    public MerchantCommissionUpdateViewsReceiver(MerchantCommissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isLoading) {
            if (activity.isLoaded) {
                if (MerchantCommissionActivity.getCommissions(activity) != null && !MerchantCommissionActivity.getCommissions(activity).isEmpty()) {
                    // no view update is performed for this state
                }
            }
        }
    }
}
