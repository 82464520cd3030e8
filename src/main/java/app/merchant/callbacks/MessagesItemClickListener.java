/*
 * Opens the support chat for a tapped message row. It passes the message at that position as a
 * Parcelable extra, marks an unread message (status 0) as read (status 1) locally, refreshes that
 * row and starts the chat screen. Long clicks do nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MessagesActivity;
import af.hesab.app.merchant.activities.SupportChatActivity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import app.common.AppUtils;
import app.merchant.callbacks2.ViewActionCallback;

public class MessagesItemClickListener implements ViewActionCallback {

	public final MessagesActivity activity;

	public MessagesItemClickListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent chatIntent = new Intent(activity, SupportChatActivity.class);
		// The list element is cast to Parcelable, so the message type must implement it or the
		// cast throws.
		chatIntent.putExtra("message", (Parcelable) MessagesActivity.getMessages(activity).get(
				position));
		AppUtils.logDebug(MessagesActivity.getTag(), "Type: " + MessagesActivity.getMessages(activity).get(position).getType());
		AppUtils.logDebug(MessagesActivity.getTag(), "SupportChatActivity: Status: " + MessagesActivity.getMessages(activity).get(position).getStatus());
		AppUtils.logDebug(MessagesActivity.getTag(), "MessageId: " + MessagesActivity.getMessages(activity).get(position).getId());
		// an unread message is marked as read once opened
		if (MessagesActivity.getMessages(activity).get(position).getStatus() == 0) {
			MessagesActivity.getMessages(activity).get(position).setStatus(1);
		}
		// notifyItemChanged redraws only this row so a new read state shows. It runs even when the
		// status was already read.
		MessagesActivity.getAdapter(activity).notifyItemChanged(position);
		activity.startActivity(chatIntent);
	}

	@Override
	public void onItemLongClick(View view, int position) {
		// none
	}
}
