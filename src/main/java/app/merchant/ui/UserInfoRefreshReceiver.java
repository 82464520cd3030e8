/*
 * Reacts to every broadcast it receives in the same way and ignores the intent: it hands
 * ActivitiesFragment's photo and name views to the app's loadProfileImage.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInfoRefreshReceiver extends BroadcastReceiver {
    public final ActivitiesFragment owner;

    public UserInfoRefreshReceiver(ActivitiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.myApp.loadProfileImage(owner.userPhoto, owner.userNameText);
    }
}
