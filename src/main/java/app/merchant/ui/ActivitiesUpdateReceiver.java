/*
 * Broadcast receiver that redraws ActivitiesFragment from its shared state each time a transaction
 * load reports in. Two flags pick the screen: requestInProgress shows the loading layout, and once
 * the request is done hasPendingUpdate separates results (a list or an empty notice) from a
 * connection-problem notice. With results, it refreshes the adapter, may request another page when
 * few rows are shown, and redraws the sales chart from graphLabels and graphValues.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class ActivitiesUpdateReceiver extends BroadcastReceiver {


    private final ActivitiesFragment activitiesFragment;

    public ActivitiesUpdateReceiver(ActivitiesFragment activitiesFragment) {
        this.activitiesFragment = activitiesFragment;

    }

    @Override
    public void onReceive(Context context, Intent intent) {


        if (activitiesFragment.requestInProgress) {
            // While loading, the progress view replaces the list only if no results are waiting;
            // otherwise the current screen is left as it is.
            if (!activitiesFragment.hasPendingUpdate) {
                activitiesFragment.refreshContainer.setVisibility(View.GONE);
                activitiesFragment.noItemExistsLayout.setVisibility(View.GONE);
                activitiesFragment.noItemFailedLayout.setVisibility(View.GONE);
                activitiesFragment.noItemLayout.setVisibility(View.VISIBLE);
                activitiesFragment.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (activitiesFragment.hasPendingUpdate) {
                // requestInProgress is false on this branch, so this stops the pull-to-refresh
                // spinner.
                activitiesFragment.refreshLayout.setRefreshing(activitiesFragment.requestInProgress);
                if (activitiesFragment.visibleTransactions != null && !activitiesFragment.visibleTransactions.isEmpty()) {
                    activitiesFragment.noItemLayout.setVisibility(View.GONE);
                    activitiesFragment.refreshContainer.setVisibility(View.VISIBLE);
                    activitiesFragment.adapter.notifyDataSetChanged();
                    Log.d(ActivitiesFragment.TAG, "Rowan currentActivities: " + activitiesFragment.visibleTransactions.size());
                    Log.d(ActivitiesFragment.TAG, "Rowan allActivities: " + activitiesFragment.allTransactions.size());
                    // Fewer than 12 visible rows trigger another fetch for sharedDate: with 8 rows
                    // and lastClickedPosition -1, currentPage becomes 1 and graphDay goes from 3
                    // to 4. When lastClickedPosition is 17, no fetch is made and it is reset to
                    // -1.
                    if (activitiesFragment.visibleTransactions.size() < 12) {
                        if (activitiesFragment.lastClickedPosition != 17) {
                            activitiesFragment.currentPage = 1;
                            activitiesFragment.graphDay++;
                            activitiesFragment.fetchTransactions(ActivitiesFragment.sharedDate);
                            Log.d(ActivitiesFragment.TAG, "Call From Low Size");
                        } else {
                            activitiesFragment.lastClickedPosition = -1;
                        }
                    }

                    // A new ChartValueListener wrapping this receiver replaces the chart's
                    // listener on each update.
                    activitiesFragment.salesChart.setOnChartValueSelectedListener(new ChartValueListener(this));


                    Log.d("Size","" + activitiesFragment.graphLabels.size());
                    activitiesFragment.drawSalesChart(activitiesFragment.graphLabels,activitiesFragment.graphValues);

                } else {

                    // A finished request with an empty or null list shows the no-activity message.
                    activitiesFragment.refreshContainer.setVisibility(View.VISIBLE);
                    activitiesFragment.progressBar.setVisibility(View.GONE);
                    activitiesFragment.noItemFailedLayout.setVisibility(View.GONE);
                    activitiesFragment.refreshImage.setImageResource(R.drawable.ic_cloud_off_svg);
                    activitiesFragment.noItemExistsText.setText(R.string.dont_have_any_activity);
                    activitiesFragment.noItemLayout.setVisibility(View.VISIBLE);
                    activitiesFragment.noItemExistsLayout.setVisibility(View.VISIBLE);

                }
            } else {
                // A finished request with no pending update shows the network-problem message
                // instead of the list.
                activitiesFragment.refreshContainer.setVisibility(View.GONE);
                activitiesFragment.progressBar.setVisibility(View.GONE);
                activitiesFragment.noItemExistsLayout.setVisibility(View.GONE);
                activitiesFragment.refreshImage.setImageResource(R.drawable.ic_cloud_off_svg);
                activitiesFragment.noItemFailedText.setText(R.string.problem_netconnection);
                activitiesFragment.noItemLayout.setVisibility(View.VISIBLE);
                activitiesFragment.noItemFailedLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
