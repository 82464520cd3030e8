package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeEmailActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Serves the two UI actions of the change-email screen: the password check and the email update.
 */
public class ChangeEmailReceiver extends BroadcastReceiver {
    public final ChangeEmailActivity activity;

    public ChangeEmailReceiver(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI".equals(action)) {
            // results are acted on only once the check is no longer running
            if (!activity.isAuthenticating) {
                activity.hideProgressDialog();
                if (activity.isAuthenticated) {
                    if (activity.passwordDialog != null) {
                        activity.passwordDialog.dismiss();
                        activity.passwordDialog = null;
                    }
                    activity.newMailLayout.setVisibility(View.VISIBLE);
                } else {
                    // statuses 2, 3 and 4 map to wrong password, unreadable reply and request
                    // error; a missing status shows nothing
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
                activity.showProgressDialog(activity.getString(R.string.cheking_your_password));
            }
        } else if ("af.hesab.app.merchant.changeEmailNetworkRequestedUI".equals(action)) {
            // isValidToUpdate is cleared while the update runs and set again on success
            if (!activity.isValidToUpdate) {
                activity.showProgressDialog(activity.getString(R.string.updating_info));
            } else {
                activity.hideProgressDialog();
            }
        }
    }
}
