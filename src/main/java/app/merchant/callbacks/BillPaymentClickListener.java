/*
 * Opens the merchant account linking screen when the attached view is clicked, finishing the bill
 * payment activity first so it does not stay behind the new screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

public class BillPaymentClickListener implements View.OnClickListener {
    private final BillPaymentAllTypeActivity activity;

    public BillPaymentClickListener(BillPaymentAllTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkMerchantAccountActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
