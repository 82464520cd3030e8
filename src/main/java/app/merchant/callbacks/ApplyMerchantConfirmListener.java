/*
 * Handles the confirming button of a dialog on the apply-merchant screen by logging the user out,
 * zeroing the stored badge count, broadcasting the badge action and returning to the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.DialogInterface;
import android.content.Intent;

public class ApplyMerchantConfirmListener implements DialogInterface.OnClickListener {
    private final ApplyMerchantActivity activity;

    public ApplyMerchantConfirmListener(ApplyMerchantActivity act){
        activity = act;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.app.logout(ApplyMerchantActivity.getTag());
        activity.session.setBadgeCount(0);
        activity.app.sendBroadcast(new Intent("af.hesab.app.BadgeCountReceivedReceiver"));
        Intent intent = new Intent(activity, WelcomePageActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to screens of the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
