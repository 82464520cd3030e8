/*
 * Records the position of the four notification switches, ads and transaction each by email and
 * SMS, in the settings activity's settingsState map as 1 for on and 0 for off.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.NotificationsSettingsActivity;

import android.widget.CompoundButton;

public class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationsSettingsActivity activity;
    public NotificationSwitchListener(NotificationsSettingsActivity act) { activity = act; }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by view id; any other id is ignored, so a new switch needs its
        // own case here.
        switch (buttonView.getId()) {
            case R.id.advertismentswitchemail:
                // Values are stored as ints: turning the ads email switch on puts 1 under
                // getAdsEmailKey(), and a later toggle overwrites that same key.
                activity.settingsState.put(NotificationsSettingsActivity.getAdsEmailKey(), isChecked ? 1 : 0);
                break;
            case R.id.advertismentswitchsms:
                activity.settingsState.put(NotificationsSettingsActivity.getAdsSmsKey(), isChecked ? 1 : 0);
                break;
            case R.id.transactionswitchsms:
                activity.settingsState.put(NotificationsSettingsActivity.getTransactionSmsKey(), isChecked ? 1 : 0);
                break;
            case R.id.transactionswitchemail:
                activity.settingsState.put(NotificationsSettingsActivity.getTransactionEmailKey(), isChecked ? 1 : 0);
                break;
        }
    }
}
