/*
 * On each connectivity broadcast, passes the current network state to the shop screen, then starts
 * loading categories if the device is connected and they are not yet marked loaded.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
    public final MyShopFragment owner;

    public ConnectivityReceiver(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = owner.app.isNetworkConnected();
        owner.onNetworkStateChanged(connected);
        if (!owner.loaded && connected) {
            MyShopFragment.loadCategories(owner);
        }
    }
}
