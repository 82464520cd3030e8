/*
 * Sets which receipt screen views are visible from the activity's loading and loaded flags, on any
 * broadcast received. There are four outcomes: loading with no data shows the spinner; loaded with
 * items shows the list; loaded but empty shows the empty message; and not loaded and not loading
 * shows the connection failure message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ReceiptActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ReceiptStateReceiver extends BroadcastReceiver{
    public final ReceiptActivity activity;

    public ReceiptStateReceiver(ReceiptActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ReceiptActivity.isLoading(activity)) {
            // While loading with data already loaded, nothing changes, so a refresh keeps the
            // current list on screen.
            if (!ReceiptActivity.isDataLoaded(activity)) {
                activity.recyclerView.setVisibility(View.GONE);
                ReceiptActivity.getLayoutNoItem(activity).setVisibility(View.VISIBLE);
                ReceiptActivity.getProgressItems(activity).setVisibility(View.VISIBLE);
                ReceiptActivity.getNoItemExistsLayout(activity).setVisibility(View.GONE);
                ReceiptActivity.getNoItemFailedLayout(activity).setVisibility(View.GONE);
            }
        } else {
            // Items must be non-null and non-empty; a loaded but empty list falls through to the
            // empty state below.
            if (ReceiptActivity.isDataLoaded(activity) && activity.items != null && !activity.items.isEmpty()) {
                ReceiptActivity.getLayoutNoItem(activity).setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.recyclerView.setVisibility(View.GONE);
                // Here the list is hidden. A finished load means there were no receipts; otherwise
                // the load failed and a connection problem is shown.
                if (ReceiptActivity.isDataLoaded(activity)) {
                    ReceiptActivity.getProgressItems(activity).setVisibility(View.GONE);
                    ReceiptActivity.getNoItemFailedLayout(activity).setVisibility(View.GONE);
                    // The empty and failed states share the cloud-off icon and differ only in
                    // their text and which layout is visible.
                    ReceiptActivity.getRefreshItemsIcon(activity).setImageResource(R.drawable.ic_cloud_off_svg);
                    ReceiptActivity.getNoItemExistsText(activity).setText(R.string.dont_have_any_item);
                    ReceiptActivity.getLayoutNoItem(activity).setVisibility(View.VISIBLE);
                    ReceiptActivity.getNoItemExistsLayout(activity).setVisibility(View.VISIBLE);
                } else {
                    ReceiptActivity.getLayoutNoItem(activity).setVisibility(View.VISIBLE);
                    ReceiptActivity.getRefreshItemsIcon(activity).setImageResource(R.drawable.ic_cloud_off_svg);
                    ReceiptActivity.getNoItemFailedText(activity).setText(R.string.problem_in_net_connection);
                    ReceiptActivity.getProgressItems(activity).setVisibility(View.GONE);
                    ReceiptActivity.getNoItemExistsLayout(activity).setVisibility(View.GONE);
                    ReceiptActivity.getNoItemFailedLayout(activity).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
