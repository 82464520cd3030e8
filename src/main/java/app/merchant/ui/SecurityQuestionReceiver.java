/*
 * Takes all its decisions from the fragment's loadingQuestions and allQuestionsLoaded flags, so
 * whoever sends the broadcast must set those flags before sending it. The intent's contents are
 * never read.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import app.adapters.SecurityQuestionAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles CheckSecurityQuestionLoading for the sign-up question page: progress while loading,
 * then the loaded questions in the spinner, or the snackbar with a Reload action.
 */
public class SecurityQuestionReceiver extends BroadcastReceiver {
    public final SignUpQuestionFragment fragment;

    public SecurityQuestionReceiver(SignUpQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.loadingQuestions) {
            fragment.showProgress(fragment.getString(R.string.loading_security_question));
        } else {
            fragment.dismissProgress();
            // Loading has finished here; this flag alone chooses between filling the spinner and
            // offering a reload.
            if (fragment.allQuestionsLoaded) {
                fragment.snackbar.dismiss();
                // A new adapter is built on each successful broadcast, so the spinner always
                // reflects the current securityQuestions list.
                fragment.questionAdapter = new SecurityQuestionAdapter(fragment.getContext(), android.R.layout.simple_spinner_item, fragment.securityQuestions);
                fragment.questionSpinner.setAdapter(fragment.questionAdapter);
            } else {
                // The action is set again before each show; a later setAction replaces the earlier
                // one.
                fragment.snackbar.setAction("Reload", new ResendClickListener(fragment));
                fragment.snackbar.show();
            }
        }
    }
}
