/*
 * Broadcast receiver for BusinessInfoFragment. It fetches the bank list only when the app reports
 * a network connection and the banks are not loaded yet; otherwise it does nothing.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
    public final BusinessInfoFragment activity;

    public NetworkReceiver(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = this.activity.app.isNetworkConnectedByIndex();
        if (!BusinessInfoFragment.isBanksLoaded(this.activity) && isConnected) {
            BusinessInfoFragment.fetchBanks(this.activity);
        }
    }
}
