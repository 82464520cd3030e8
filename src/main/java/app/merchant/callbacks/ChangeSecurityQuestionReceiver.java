/*
 * Drives the change-security-question screen from three broadcast actions, reading state flags the
 * activity sets before each broadcast. The UI action reports the password check. Once
 * authentication is no longer running, progress closes, and then either the password dialog is
 * dismissed or an error toast chosen by status is shown. The requested action toggles the submit
 * progress. The loading action either installs the loaded questions in the spinner or offers a
 * Reload snackbar.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import app.adapters.SecurityQuestionAdapter;

public class ChangeSecurityQuestionReceiver extends BroadcastReceiver {

    public final ChangeSecurityQuestionActivity activity;

    public ChangeSecurityQuestionReceiver(ChangeSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("af.hesab.app.merchant.ChangeSecurityQuestionUI")) {
            // While isAuthenticating is still true, this broadcast is ignored and any progress
            // stays on screen.
            if (!activity.isAuthenticating) {
                ChangeSecurityQuestionActivity.dismissProgress(activity);
                if (activity.isAuthenticated) {
                    // The dialog is dismissed once and then nulled, so a repeated broadcast does
                    // not touch it again.
                    if (activity.passwordDialog != null) {
                        activity.passwordDialog.dismiss();
                        activity.passwordDialog = null;
                    }
                } else {
                    // Status 2 shows the wrong-password toast, 3 the internet-error toast, and 4
                    // the server-error toast. A missing extra (read as -1) or any other value
                    // shows nothing.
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
            }
        } else if (action.equals("af.hesab.app.merchant.ChangeSecurityQuestionRequestedUI")) {
            // When isSubmitting is true the progress is dismissed. When it is false the progress
            // is shown with the changing-question message.
            if (activity.isSubmitting) {
                ChangeSecurityQuestionActivity.dismissProgress(activity);
            } else {
                ChangeSecurityQuestionActivity.showProgress(activity, activity
                        .getString(R.string.changing_your_security_question));
            }
        } else if (action.equals("af.hesab.app.merchant.CheckSecurityQuestionLoading")) {
            if (!activity.isLoadingQuestions) {
                ChangeSecurityQuestionActivity.dismissProgress(activity);
                if (activity.isAllQuestionsLoaded) {
                    // A fresh adapter is built over the activity's question list each time a load
                    // finishes with every question loaded.
                    activity.questionAdapter = new SecurityQuestionAdapter(activity,
                            android.R.layout.simple_spinner_item, activity.questions);
                    activity.questionSpinner.setAdapter(activity.questionAdapter);
                } else {
                    // A duration of 0 equals Snackbar.LENGTH_LONG.
                    Snackbar snackbar = Snackbar.make(activity.rootLayout,
                            R.string.security_question_not_loaded, 0);
                    // The Reload action is given this receiver, through which the click listener
                    // reaches the activity whose questions it reloads.
                    snackbar.setAction("Reload", new ChangeSecurityQuestionClickListener(this));
                    snackbar.show();
                }
            } else {
                ChangeSecurityQuestionActivity.showProgress(activity, activity
                        .getString(R.string.loading_security_question));
            }
        }
    }

}
