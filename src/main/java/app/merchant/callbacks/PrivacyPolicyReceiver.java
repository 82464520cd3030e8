/*
 * Broadcast receiver that copies the PrivacyPolicy string extra into the activity's privacyPolicy
 * field and then calls PrivacyPolicyActivity.showPolicy to display it; a missing extra leaves the
 * field null before showPolicy runs.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PrivacyPolicyReceiver extends BroadcastReceiver {
    public final PrivacyPolicyActivity privacyPolicyActivity;

    public PrivacyPolicyReceiver(PrivacyPolicyActivity privacyPolicyActivity) {
        this.privacyPolicyActivity = privacyPolicyActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        privacyPolicyActivity.privacyPolicy = intent.getStringExtra("PrivacyPolicy");
        PrivacyPolicyActivity.showPolicy(privacyPolicyActivity);
    }
}
