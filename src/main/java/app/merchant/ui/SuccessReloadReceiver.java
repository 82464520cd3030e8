/*
 * When a broadcast carries success set to true and the list adapter exists, resets the activities
 * fragment's graph data and transaction list and fetches transactions again with "0"; every
 * broadcast is logged.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;

public class SuccessReloadReceiver extends BroadcastReceiver {
    public final ActivitiesFragment owner;

    public SuccessReloadReceiver(ActivitiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("success", false)) {
            if (owner.adapter != null) {
                if (owner.graphLabels != null) {
                    owner.graphLabels.clear();
                }
                if (owner.graphValues != null) {
                    owner.graphValues.clear();
                }
                owner.adapter.clearItems();
                // Graph tracking restarts at day 1 with an empty label, matching the cleared
                // labels and values.
                owner.graphDay = 1;
                owner.graphLabel = "";
                Log.d(ActivitiesFragment.TAG, "Call From Line 201");

                owner.fetchTransactions("0");
            }
        }
        AppUtils.logDebug(ActivitiesFragment.TAG, "Broadcast Received");
    }
}
