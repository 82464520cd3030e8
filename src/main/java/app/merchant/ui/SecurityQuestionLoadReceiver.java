/*
 * Responds to a broadcast about the security-question load state. While
 * fragment.isLoadingQuestions is true it shows progress. When loading ends it hides progress and
 * either fills the spinner with a new adapter over securityQuestions or shows a Reload snackbar.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import app.adapters.SecurityQuestionAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;

public class SecurityQuestionLoadReceiver extends BroadcastReceiver {
    public final SecurityQuestionFragment fragment;

    public SecurityQuestionLoadReceiver(SecurityQuestionFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("af.hesab.app.merchant.CheckSecurityQuestionLoading")) {
            if (fragment.isLoadingQuestions) {
                SecurityQuestionFragment.showProgress(fragment, fragment.getString(R.string.loading_security_question));
            } else {
                SecurityQuestionFragment.dismissProgress(fragment);
                if (fragment.isAllQuestionsLoaded) {
                    // A new adapter is built each time, so the spinner shows the list as it was
                    // when this broadcast arrived.
                    fragment.questionAdapter = new SecurityQuestionAdapter(fragment.getContext(), android.R.layout.simple_spinner_item, fragment.securityQuestions);
                    fragment.questionSpinner.setAdapter(fragment.questionAdapter);
                } else {
                    final Snackbar errorBar = Snackbar.make(fragment.contentLayout, R.string.security_question_not_loaded, Snackbar.LENGTH_LONG);
                    // The Reload action calls loadSecurityQuestions again through
                    // RetryLoadClickListener.
                    errorBar.setAction("Reload", new RetryLoadClickListener(this));
                    errorBar.show();
                }
            }
        }
    }
}
