/*
 * Broadcast receiver that, on each broadcast, reloads MoreFragment's profile picture and its
 * message text through the app object's loadProfileImage.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshReceiver extends BroadcastReceiver {
    public final MoreFragment owner;

    public RefreshReceiver(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.app.loadProfileImage(MoreFragment.getProfileImage(this.owner), MoreFragment.getProfileMessageText(this.owner));
    }
}
