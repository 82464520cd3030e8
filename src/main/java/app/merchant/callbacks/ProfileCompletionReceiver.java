/*
 * Redraws the profile completion banner on the notifications screen when the profile-check
 * broadcast arrives. It picks one of three states from two of the activity's flags. Other actions
 * are ignored.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.NotificationsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ProfileCompletionReceiver extends BroadcastReceiver{

    public final NotificationsActivity activity;

    public ProfileCompletionReceiver(NotificationsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("af.hesab.app.merchant.requestCheckProfileCompletion")) {
            // With isFetchingNotifications false, only the first step icon is filled and the
            // banner reports an incomplete profile.
            if (NotificationsActivity.isFetchingNotifications(activity)) {
                // In this branch the alternate first step icon is filled, and the profile image
                // and user name are loaded, before the connection flag picks the final state.
                NotificationsActivity.getFirstStepIcon2(activity).setBackgroundResource(R.drawable.circle_pin_white_wop);
                activity.app.loadProfileImage(NotificationsActivity.getProfileImage(activity), NotificationsActivity.getUserNameView(activity));
                // When isConnected is true, the complete text is set and the banner is hidden.
                // Otherwise the second step icon is filled and the banner stays visible, asking
                // for a bank account.
                if (NotificationsActivity.isConnected(activity)) {
                    NotificationsActivity.getProfileImage(activity).setBackgroundResource(R.drawable.circle_pin_white_wop);
                    NotificationsActivity.getMessageView(activity).setText(R.string.profile_is_complete_text);
                    NotificationsActivity.getProfileCompletionLayout(activity).setVisibility(View.GONE);
                } else {
                    NotificationsActivity.getSecondStepIcon(activity).setBackgroundResource(R.drawable.circle_pin_white_wop);
                    NotificationsActivity.getMessageView(activity).setText(R.string.add_bank_account_text);
                    NotificationsActivity.getProfileCompletionLayout(activity).setVisibility(View.VISIBLE);
                }
            } else {
                // The profile image and name are not loaded in this state; only the first step is
                // marked.
                NotificationsActivity.getFirstStepIcon(activity).setBackgroundResource(R.drawable.circle_pin_white_wop);
                NotificationsActivity.getMessageView(activity).setText(R.string.your_profile_not_complete);
                NotificationsActivity.getProfileCompletionLayout(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
