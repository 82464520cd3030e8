/*
 * Updates the deactivate screen from two broadcasts, reading flags kept on the activity rather
 * than data in the intent. The password-check action shows a progress dialog while authentication
 * runs. When it is done, the action either confirms the password and closes the password dialog or
 * toasts the failure chosen by status. The deactivation action shows or hides progress based on
 * the activity's isValidToDeactivate flag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DeactivateActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DeactivateAccountReceiver extends BroadcastReceiver{
    public final DeactivateActivity activity;

    public DeactivateAccountReceiver(DeactivateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste")) {
            if (!activity.isAuthenticating) {
                DeactivateActivity.hideProgressDialog(activity);

                if (activity.isAuthenticated) {
                    Toast.makeText(MyApp.getAppInstance(), R.string.correct_password_1, Toast.LENGTH_SHORT).show();
                    if (activity.passwordDialog != null) {
                        activity.passwordDialog.dismiss();
                        // Set to null after dismissing, so a later broadcast does not dismiss the
                        // same dialog again.
                        activity.passwordDialog = null;
                    }
                } else {
                    // Statuses 2, 3 and 4 each map to a message. A missing status defaults to -1
                    // and, like any other value, shows nothing.
                    switch (intent.getIntExtra("status", -1)) {
                        case 2:
                            Toast.makeText(MyApp.getAppInstance(), R.string.wrong_pass_correct_your_pass, Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(MyApp.getAppInstance(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(MyApp.getAppInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            } else {
                DeactivateActivity.showProgressDialog(activity, activity.getString(R.string.cheking_your_password));
            }
        } else if (intent.getAction().equals("af.hesab.app.ChangeUserDeactivateRequesteUI")) {
            // The response listener sets this flag to true before it sends this action, so a false
            // flag means the request is still running and progress stays up.
            if (!activity.isValidToDeactivate) {
                DeactivateActivity.showProgressDialog(activity, activity.getString(R.string.deactivating_your_account));
            } else {
                DeactivateActivity.hideProgressDialog(activity);
            }
        }
    }
}
