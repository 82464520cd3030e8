/*
 * Broadcast receiver that answers every broadcast it receives by asking MoreFragment to reload
 * merchant data through its static refreshMerchantData helper.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckRefreshReceiver extends BroadcastReceiver {
    public final MoreFragment owner;

    public CheckRefreshReceiver(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MoreFragment.refreshMerchantData(this.owner);
    }
}
