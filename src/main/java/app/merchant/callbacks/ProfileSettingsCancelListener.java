/*
 * Closes the profile settings activity when the dialog it is attached to is cancelled, for example
 * by pressing Back.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ProfileSettingsActivity;

import android.content.DialogInterface;

public class ProfileSettingsCancelListener implements DialogInterface.OnCancelListener {

    private final ProfileSettingsActivity activity;

    public ProfileSettingsCancelListener(ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
