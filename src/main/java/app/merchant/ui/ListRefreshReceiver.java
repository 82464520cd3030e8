/*
 * On each broadcast, passes the network state to the activities fragment and, when connected with
 * no pending update, fetches transactions with argument "0" if the list is empty.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ListRefreshReceiver extends BroadcastReceiver {
    public final ActivitiesFragment owner;

    public ListRefreshReceiver(ActivitiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = owner.myApp.isNetworkConnected();
        owner.onNetworkChanged(connected);
        if (!owner.hasPendingUpdate && connected) {

            // A non-empty list is left in place, so only an empty list triggers a fetch.
            if (owner.allTransactions.size() < 1) {
                Log.d(ActivitiesFragment.TAG, "Call From Line 175");
                owner.fetchTransactions("0");
            } else {
                owner.allTransactions = owner.allTransactions;
            }
        }
    }
}
