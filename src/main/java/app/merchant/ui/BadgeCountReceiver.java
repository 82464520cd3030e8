/*
 * Broadcast receiver held by MoreFragment. It shows or hides the message and notification count
 * badges from two integer extras, stores their sum in the session as the badge count, then
 * broadcasts a badge-count action so other receivers can update.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Locale;

public class BadgeCountReceiver extends BroadcastReceiver {
    public final MoreFragment owner;

    public BadgeCountReceiver(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which hides the matching badge.
        int msgCount = intent.getIntExtra("msgCount", 0);
        int notificationCount = intent.getIntExtra("notifiCount", 0);
        if (msgCount > 0) {
            this.owner.messageCountText.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps Western digits whatever the device locale, so 12 shows as "12".
            this.owner.messageCountText.setText(String.format(Locale.ENGLISH, "%d", new Object[]{Integer.valueOf(msgCount)}));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            this.owner.messageCountText.setVisibility(View.INVISIBLE);
        }
        if (notificationCount > 0) {
            this.owner.notificationCountText.setVisibility(View.VISIBLE);
            this.owner.notificationCountText.setText(String.format(Locale.ENGLISH, "%d", new Object[]{Integer.valueOf(notificationCount)}));
        } else {
            this.owner.notificationCountText.setVisibility(View.INVISIBLE);
        }
        // The stored total is the sum: 3 messages and 2 notifications store 5.
        msgCount += notificationCount;
        this.owner.session.setBadgeCount(msgCount);
        this.owner.app.sendBroadcast(new Intent("af.hesab.app.BadgeCountReceivedReceiver"));
    }
}
