/*
 * Makes a failed fetch look like finished loading to the broadcast's receiver.
 * isAllQuestionsLoaded is left as it was, so a receiver that reads it can tell success from
 * failure.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ends the loading state of the password-reset question step when the questions can't be fetched.
 */
public class SecurityQuestionsErrorListener implements Response.ErrorListener {
    public final SecurityQuestionFragment fragment;

    public SecurityQuestionsErrorListener(SecurityQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This must be cleared before the broadcast; otherwise a receiver reading the flag would
        // still see loading in progress.
        fragment.isLoadingQuestions = false;
        Intent intent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent);
        Toast.makeText(MyApp.getAppInstance(), R.string.error_receiving_security_questions, Toast.LENGTH_SHORT).show();
        AppUtils.handleVolleyError(error, SecurityQuestionFragment.getLogTag());
    }
}
