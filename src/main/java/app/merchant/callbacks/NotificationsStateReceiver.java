/*
 * Redraws the notifications screen each time its state broadcast arrives, choosing one of four
 * layouts from the activity's request and load state. While a request is in flight, it shows the
 * spinner with pull-to-refresh active. Otherwise it stops the refresh and shows the list, an
 * empty-state message or a network failure message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.NotificationsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class NotificationsStateReceiver extends BroadcastReceiver {

    private final NotificationsActivity activity;

    public NotificationsStateReceiver(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This check comes first, so a running request shows the spinner even when earlier data is
        // already loaded.
        if (activity.isRequestInFlight) {
            activity.notificationsList.setVisibility(View.GONE);
            activity.noItemLayout.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.noItemExistsLayout.setVisibility(View.GONE);
            activity.noItemFailedLayout.setVisibility(View.GONE);
            activity.swipeRefresh.setRefreshing(true);

        } else {

            activity.swipeRefresh.setRefreshing(false);

            if (NotificationsActivity.isLoaded(activity)) {
                // Loaded with zero items shows the empty-state icon and text inside the
                // placeholder layout instead of an empty list.
                if (NotificationsActivity.getNotifications(activity).isEmpty()) {
                    activity.notificationsList.setVisibility(View.GONE);
                    activity.noItemLayout.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.noItemExistsLayout.setVisibility(View.VISIBLE);
                    activity.noItemExistsIcon.setImageResource(R.drawable.ic_no_notification);
                    activity.noItemFailedLayout.setVisibility(View.GONE);
                    activity.noItemExistsText.setText(R.string.no_notification);
                } else {
                    activity.notificationsList.setVisibility(View.VISIBLE);
                    activity.noItemLayout.setVisibility(View.GONE);
                }
            } else {
                // Not loaded with no request running is treated as a failed load, so the failure
                // layout with the no-connection icon and network message is shown.
                activity.notificationsList.setVisibility(View.GONE);
                activity.noItemLayout.setVisibility(View.VISIBLE);
                activity.refreshItemsIcon.setImageResource(R.drawable.ic_not_connected);
                activity.noItemFailedText.setText(R.string.problem_with_net);
                activity.progressBar.setVisibility(View.GONE);
                activity.noItemExistsLayout.setVisibility(View.GONE);
                activity.noItemFailedLayout.setVisibility(View.VISIBLE);
            }


        }
    }

}
