package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it is registered for triggers refresh() on the app. The intent's action and extras
 * are ignored.
 */
public class AllBillRefreshReceiver extends BroadcastReceiver {
    public final AllBillActivity allBillActivity;

    public AllBillRefreshReceiver(AllBillActivity allBillActivity) {
        this.allBillActivity = allBillActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AllBillActivity.getApp(allBillActivity).refresh();
    }
}
