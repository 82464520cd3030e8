/*
 * Broadcast receiver that routes two profile-completion actions to MoreFragment. The plain action
 * refreshes the completion views, the action ending in 1 reloads the profile, and any other action
 * is ignored.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileCheckReceiver extends BroadcastReceiver {
    public final MoreFragment owner;

    public ProfileCheckReceiver(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("af.hesab.app.merchant.requestCheckProfileCompletion")) {
            MoreFragment.refreshCompletionViews(this.owner);
        } else if (intent.getAction().equals("af.hesab.app.merchant.requestCheckProfileCompletion1")) {
            MoreFragment.refreshProfile(this.owner);
        }
    }
}
