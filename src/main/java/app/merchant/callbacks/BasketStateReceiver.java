/*
 * Redraws the basket screen whenever a broadcast arrives, picking what to show from the activity's
 * loading and loaded flags and its item list. On a first load it shows a progress spinner. Once
 * loaded it shows either the list or an empty-basket message. When loading has ended without
 * success it shows a failure message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class BasketStateReceiver extends BroadcastReceiver {
    public final BasketActivity activity;

    public BasketStateReceiver(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If loading is set but an earlier load already succeeded, nothing changes, so the old
        // list stays on screen during a reload.
        if (activity.loading) {
            if (!activity.loaded) {
                activity.basketList.setVisibility(View.GONE);
                activity.noItemExistsLayout.setVisibility(View.GONE);
                activity.failedLayout.setVisibility(View.GONE);
                activity.noItemLayout.setVisibility(View.VISIBLE);
                activity.itemsProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.loaded) {
                // A null list is handled the same way as an empty one.
                if (activity.items == null || activity.items.isEmpty()) {
                    activity.basketList.setVisibility(View.GONE);
                    activity.itemsProgress.setVisibility(View.GONE);
                    activity.failedLayout.setVisibility(View.GONE);
                    activity.refreshButton.setImageResource(R.drawable.ic_cloud_off_svg);
                    activity.noItemExistsView.setText(R.string.no_item_in_basket);
                    activity.noItemLayout.setVisibility(View.VISIBLE);
                    activity.noItemExistsLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.noItemLayout.setVisibility(View.GONE);
                    activity.basketList.setVisibility(View.VISIBLE);
                    // Tells the adapter that the activity's data changed, so its rows are rebuilt.
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                // Loading ended without a successful load, so the failure text replaces the
                // progress view.
                activity.basketList.setVisibility(View.GONE);
                activity.noItemLayout.setVisibility(View.VISIBLE);
                activity.refreshButton.setImageResource(R.drawable.ic_cloud_off_svg);
                activity.noItemFailedView.setText(R.string.couldnt_load_try_again);
                activity.itemsProgress.setVisibility(View.GONE);
                activity.noItemExistsLayout.setVisibility(View.GONE);
                activity.failedLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
