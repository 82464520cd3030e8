package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

/**
 * Reacts to a push forwarded by the notifications receiver. Type 111 (forced sign-out) opens the
 * welcome page; any other type drops the shown notification of that type and reloads the chat, so
 * a new reply appears on the open screen.
 */
public class SupportChatMessageReceiver extends BroadcastReceiver {
    public final SupportChatActivity activity;

    public SupportChatMessageReceiver(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        AppUtils.logDebug(SupportChatActivity.TAG, "onReceive: " + type);
        if (type == 111) {
            activity.openWelcomePage();
        } else {
            activity.cancelNotification(type);
            activity.sendMessageSeen();
        }
    }
}
