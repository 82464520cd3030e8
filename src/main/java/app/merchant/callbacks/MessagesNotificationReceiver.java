/*
 * Reacts to message notifications for the messages screen. An int extra "type" of 111 sends the
 * user to the welcome screen. Any other type, including a missing extra read as 0, reloads the
 * message list.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MessagesActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

public class MessagesNotificationReceiver extends BroadcastReceiver {

	public final MessagesActivity activity;

	public MessagesNotificationReceiver(MessagesActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		AppUtils.logDebug(MessagesActivity.getTag(), "onReceive: "
				+ type);
		if (type == 111) {
			MessagesActivity.triggerRedirectToWelcome(activity);
		} else {
			AppUtils.logDebug(MessagesActivity.getTag(), "calling getMyMessages() from notificationReceiver");
			MessagesActivity.triggerLoadMessages(activity);
		}
	}
}
