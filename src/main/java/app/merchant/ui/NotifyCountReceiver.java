/*
 * Broadcast receiver that answers each broadcast by sending an action asking for the notification
 * and message counts to be requested again.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyCountReceiver extends BroadcastReceiver {
    public final MoreFragment owner;

    public NotifyCountReceiver(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        i.getIntExtra("type", 0);
        // getActivity() returns null once the fragment is detached, so this receiver needs an
        // attached owner.
        this.owner.getActivity().sendBroadcast(new Intent("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER"));
    }
}
