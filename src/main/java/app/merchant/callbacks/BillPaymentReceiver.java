/*
 * Broadcast receiver bound to one bill-payment screen. Every broadcast it gets, whatever its
 * action or extras, makes that screen refresh its bill views.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillPaymentReceiver extends BroadcastReceiver  {

	public final BillPaymentActivity activity;

	public BillPaymentReceiver(BillPaymentActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateBillViews();
	}
}
