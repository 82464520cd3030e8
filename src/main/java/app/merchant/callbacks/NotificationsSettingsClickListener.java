/*
 * Click listener that hands every click to NotificationsSettingsActivity.updateSettings for its
 * activity; the clicked view itself is not used.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsSettingsActivity;

import android.view.View;

/**
 * Represents a click listener that updates the settings of {@link NotificationsSettingsActivity}
 */
public class NotificationsSettingsClickListener implements View.OnClickListener {

    public final NotificationsSettingsActivity activity;

    public NotificationsSettingsClickListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationsSettingsActivity.updateSettings(activity);
    }
}
