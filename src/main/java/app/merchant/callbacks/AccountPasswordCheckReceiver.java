package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows the progress of the password check on the change-password screen and its outcome.
 */
public class AccountPasswordCheckReceiver extends BroadcastReceiver {
    public final AccountSettingsActivity activity;

    public AccountPasswordCheckReceiver(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // results are acted on only once the check is no longer running
        if (!activity.isAuthenticating) {
            activity.hideProgress();
            if (activity.isAuthenticated) {
                if (activity.passwordDialog != null) {
                    activity.passwordDialog.dismiss();
                    activity.passwordDialog = null;
                }
            } else {
                // statuses 2, 3 and 4 map to wrong password, unreadable reply and request error; a
                // missing status shows nothing
                int status = intent.getIntExtra("status", -1);
                switch (status) {
                    case 2:
                        Toast.makeText(MyApp.getAppInstance(),
                                R.string.wrong_pass_correct_your_pass, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(MyApp.getAppInstance(),
                                R.string.internet_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(MyApp.getAppInstance(),
                                R.string.server_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } else {
            activity.showProgress(activity.getString(R.string.checking_password));
        }
    }
}
