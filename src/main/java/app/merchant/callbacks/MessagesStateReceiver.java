/*
 * Redraws the messages screen from the activity's isLoading flag and load result each time a
 * broadcast arrives. While loading, the list is hidden and the progress placeholder shows with the
 * swipe spinner on. Once loading ends, a successful load shows either the list or the
 * empty-messages placeholder, and an unsuccessful one shows the connection-problem placeholder.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.MessagesActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.common.AppUtils;

public class MessagesStateReceiver extends BroadcastReceiver {

	public final MessagesActivity activity;

	public MessagesStateReceiver(MessagesActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isLoading) {
			AppUtils.logDebug(MessagesActivity.getTag(), "sam :: my");
			activity.recyclerView.setVisibility(View.GONE);
			activity.layoutNoItem.setVisibility(View.VISIBLE);
			activity.progressItems.setVisibility(View.VISIBLE);
			activity.llNoItemExists.setVisibility(View.GONE);
			activity.llNoItemFailed.setVisibility(View.GONE);
			activity.swipeRefresh.setRefreshing(true);
		} else {
			activity.swipeRefresh.setRefreshing(false);
			if (MessagesActivity.isLoaded(activity)) {
				// When the list is loaded but empty, the recycler stays visible alongside the
				// placeholder, which is set to the no-messages icon and text.
				if (MessagesActivity.getMessages(activity).isEmpty()) {
					activity.recyclerView.setVisibility(View.VISIBLE);
					activity.layoutNoItem.setVisibility(View.VISIBLE);
					activity.progressItems.setVisibility(View.GONE);
					activity.llNoItemExists.setVisibility(View.VISIBLE);
					activity.ivNoItemExists.setImageResource(R.drawable.ic_no_messages);
					activity.llNoItemFailed.setVisibility(View.GONE);
					activity.tvNoItemExists.setText(R.string.no_messages);
				} else {
					activity.recyclerView.setVisibility(View.VISIBLE);
					activity.layoutNoItem.setVisibility(View.GONE);
				}
			} else {
				// When isLoaded is false after loading, the list is hidden and only the failure
				// panel inside the placeholder shows, with the not-connected icon.
				activity.recyclerView.setVisibility(View.GONE);
				activity.layoutNoItem.setVisibility(View.VISIBLE);
				activity.ivRefreshItems.setImageResource(R.drawable.ic_not_connected);
				activity.tvNoItemFailed.setText(R.string.problem_net_connection);
				activity.progressItems.setVisibility(View.GONE);
				activity.llNoItemExists.setVisibility(View.GONE);
				activity.llNoItemFailed.setVisibility(View.VISIBLE);
			}
		}
	}
}
