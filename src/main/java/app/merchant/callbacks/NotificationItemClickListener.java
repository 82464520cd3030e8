/*
 * Opens a tapped notification in the support chat screen, passing the notification as a Parcelable
 * extra. An unread notification is marked read first. Long presses do nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;
import af.hesab.app.merchant.activities.SupportChatActivity1;
import af.hesab.app.merchant.model.Notification;
import app.merchant.callbacks2.ViewActionCallback;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

public class NotificationItemClickListener implements ViewActionCallback{
    public final NotificationsActivity activity;

    public NotificationItemClickListener(NotificationsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(View v, int position) {
        // Only an empty list is guarded; position is taken as a valid index into the activity's
        // notification list.
        if (NotificationsActivity.getNotifications(activity).size() > 0) {
            Notification current = (Notification) NotificationsActivity.getNotifications(activity).get(position);

            if (!current.getRead()) {
                // Called only for unread items, with both the notification id and its list
                // position.
                NotificationsActivity.markNotificationRead(activity, current.getNotificationId(), position);
            }

            Intent intent = new Intent(activity, SupportChatActivity1.class);
            intent.putExtra("notification", (Parcelable) NotificationsActivity.getNotifications(activity).get(position));
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
