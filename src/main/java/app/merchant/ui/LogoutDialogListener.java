/*
 * Button handler for the logout dialog in MoreFragment. It logs out through the app object, resets
 * the stored badge count to 0 and broadcasts that change, then opens the welcome screen and
 * finishes the current activity.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.DialogInterface;
import android.content.Intent;

public class LogoutDialogListener implements DialogInterface.OnClickListener {
    public final MoreFragment owner;

    public LogoutDialogListener(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.app.logout(MoreFragment.TAG);
        this.owner.session.setBadgeCount(0);
        this.owner.app.sendBroadcast(new Intent("af.hesab.app.BadgeCountReceivedReceiver"));
        Intent logoutIntent = new Intent(this.owner.getActivity(), WelcomePageActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back cannot return
        // to signed-in screens.
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.owner.startActivity(logoutIntent);
        this.owner.getActivity().finish();
    }
}
