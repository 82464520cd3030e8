/*
 * Opens the reset-password screen from account settings with the extra "type" set to 1, started
 * for a result with request code 2 so the settings activity receives its outcome in
 * onActivityResult.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.activities.ResetPasswordActivity;

import android.content.Intent;

public class OpenResetPasswordRunnable implements Runnable {
    public final AccountSettingsActivity activity;

    public OpenResetPasswordRunnable(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(activity, ResetPasswordActivity.class);
        i.putExtra("type", 1);
        activity.startActivityForResult(i, 2);
    }
}
