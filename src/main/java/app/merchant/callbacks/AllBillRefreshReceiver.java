package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it is registered for (a connectivity change) reloads the bill list. The intent's
 * action and extras are ignored.
 */
public class AllBillRefreshReceiver extends BroadcastReceiver {
    public final AllBillActivity allBillActivity;

    public AllBillRefreshReceiver(AllBillActivity allBillActivity) {
        this.allBillActivity = allBillActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        allBillActivity.loadBills();
    }
}
