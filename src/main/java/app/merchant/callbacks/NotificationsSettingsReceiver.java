/*
 * Drives the progress dialog and feedback of NotificationsSettingsActivity from two broadcast
 * actions. For the settings-request action, it shows a progress dialog while a request is still
 * pending. Otherwise it dismisses the dialog and either applies the loaded settings or shows a
 * snackbar. For the update action, it shows progress while an update is in flight; otherwise it
 * dismisses progress and maps the status extra to a toast. Each branch reads the activity's flags,
 * so they must be set before the broadcast is sent.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.NotificationsSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

/**
 * Represents the broadcast receiver for the {@link NotificationsSettingsActivity}
 */
public class NotificationsSettingsReceiver extends BroadcastReceiver {

    public final NotificationsSettingsActivity activity;

    public NotificationsSettingsReceiver(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "af.hesab.app.RequestNotificationSettings":
                // While isSettingsRequested is true, this broadcast only shows or retitles the
                // progress dialog and applies no settings.
                if (!activity.isSettingsRequested) {
                    NotificationsSettingsActivity.dismissProgressDialog(activity);
                    // isSettingsLoaded separates a finished request that produced settings from
                    // one that did not.
                    if (activity.isSettingsLoaded) {
                        NotificationsSettingsActivity.applySettingsState(activity);
                    } else {
                        Snackbar.make(activity.rootLayout, R.string.error_while_loading_settings, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    NotificationsSettingsActivity.showProgressDialog(activity,
                            activity.getString(R.string.retriving_current_notification_text));
                }
                break;

            case "af.hesab.app.UpdateCurrentNotificationSettings":
                if (!activity.isUpdateInFlight) {
                    NotificationsSettingsActivity.dismissProgressDialog(activity);
                    // -1 is the default when the extra is missing. Like 2 or any other unmatched
                    // value, it shows no toast.
                    int status = intent.getIntExtra("status", -1);
                    switch (status) {
                        case 1:
                            Toast.makeText(MyApp.getAppInstance(), R.string.setting_notif_changed,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(MyApp.getAppInstance(), R.string.problem_occured, Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(MyApp.getAppInstance(), R.string.net_problem, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    NotificationsSettingsActivity.showProgressDialog(activity,
                            activity.getString(R.string.remove_current_notification));
                }
                break;
        }
    }
}
