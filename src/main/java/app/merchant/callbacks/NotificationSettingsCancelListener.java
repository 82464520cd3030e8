/*
 * Finishes the notification settings activity when the dialog this listener is set on is
 * cancelled, so cancelling that dialog also leaves the settings screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;

import android.content.DialogInterface;

public class NotificationSettingsCancelListener implements android.content.DialogInterface.OnCancelListener {

    private final NotificationsSettingsActivity activity;

    public NotificationSettingsCancelListener(NotificationsSettingsActivity a){

        activity = a;

    }

    @Override
    public void onCancel(DialogInterface dialog) {

        activity.finish();

    }
}
