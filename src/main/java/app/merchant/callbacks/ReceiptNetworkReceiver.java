/*
 * On each broadcast, reads the network state from the app and passes it to the activity. It
 * reloads receipts only when the device is online and no receipts have loaded yet, so a finished
 * load is not repeated.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ReceiptActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiptNetworkReceiver extends BroadcastReceiver{
    public final ReceiptActivity activity;

    public ReceiptNetworkReceiver(ReceiptActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOnline = activity.app.isNetworkConnected();
        activity.onNetworkChanged(isOnline);
        if (!ReceiptActivity.isDataLoaded(activity) && isOnline) {
            ReceiptActivity.reloadReceipts(activity);
        }
    }
}
