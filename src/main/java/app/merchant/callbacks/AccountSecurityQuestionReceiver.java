/*
 * Reads no data from the intent and relies on the activity's fields set before the broadcast.
 * While loadingQuestions is true it shows the progress dialog. Once that flag is cleared it hides
 * the dialog and, if the load succeeded, refills the spinner.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AccountSettingsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adapters.SecurityQuestionAdapter;

/**
 * Shows the loading of the security questions on the change-password screen; loaded questions
 * fill the spinner through a new adapter.
 */
public class AccountSecurityQuestionReceiver extends BroadcastReceiver {
    public final AccountSettingsActivity activity;

    public AccountSecurityQuestionReceiver(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.loadingQuestions) {
            activity.hideProgress();
            // A failed load leaves allQuestionsLoaded false, so the dialog closes and the spinner
            // keeps whatever it showed before.
            if (activity.allQuestionsLoaded) {
                // A fresh adapter is built on each successful broadcast, so a repeated load
                // replaces the spinner's list rather than adding to it.
                activity.questionAdapter = new SecurityQuestionAdapter(activity,
                        android.R.layout.simple_spinner_item, activity.securityQuestions);
                activity.questionSpinner.setAdapter(activity.questionAdapter);
            }
        } else {
            activity.showProgress(activity.getString(R.string.loading_security_question));
        }
    }
}
