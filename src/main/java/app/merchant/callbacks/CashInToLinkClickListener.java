/*
 * Click handler that leaves CashInByMerchantActivity for LinkMerchantAccountActivity and closes
 * the current screen, so back navigation does not return to it.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

/**
 * Represents a click listener in {@link CashInByMerchantActivity}
 * that opens {@link LinkMerchantAccountActivity}
 */
public class CashInToLinkClickListener implements View.OnClickListener {

    public final CashInByMerchantActivity activity;

    public CashInToLinkClickListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent updateIntent = new Intent(activity, LinkMerchantAccountActivity.class);
        // finish only schedules the activity's teardown, so startActivity still launches from this
        // context afterwards.
        activity.finish();
        activity.startActivity(updateIntent);
    }
}
