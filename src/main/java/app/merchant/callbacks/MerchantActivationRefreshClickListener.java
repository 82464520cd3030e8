/*
 * Refresh-button handler for the activation screen: it logs the tap and asks the activity to fetch
 * the activation status again.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantActivationActivity;

import android.util.Log;
import android.view.View;

public class MerchantActivationRefreshClickListener implements View.OnClickListener {
    private final MerchantActivationActivity activity;

    public MerchantActivationRefreshClickListener(MerchantActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d(MerchantActivationActivity.TAG, "onClick: llRefreshState.setOnClickListener()");
        activity.fetchActivationStatus();
    }
}
