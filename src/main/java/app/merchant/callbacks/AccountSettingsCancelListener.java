/*
 * Closes the account settings screen whenever a dialog it is attached to is cancelled, for example
 * by the back key or a touch outside the dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;

import android.content.DialogInterface;

public class AccountSettingsCancelListener implements DialogInterface.OnCancelListener {
    public final AccountSettingsActivity activity;

    public AccountSettingsCancelListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
