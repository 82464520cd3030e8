/*
 * Flags the notification at the broadcast's position as read and asks the adapter to redraw only
 * that row.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;
import af.hesab.app.merchant.model.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReadReceiver extends BroadcastReceiver{
    public final NotificationsActivity activity;

    public NotificationReadReceiver(NotificationsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The position extra defaults to -1 when absent, so senders must include a valid index
        // into the activity's notification list.
        int position = intent.getIntExtra("position", -1);
        ((Notification) NotificationsActivity.getNotifications(activity).get(position)).setRead(true);
        NotificationsActivity.getAdapter(activity).notifyItemChanged(position);
    }
}
