/*
 * On a failed security-question request, clears the fragment's loading flag, broadcasts the same
 * loading-check action the success path sends, shows an error toast and logs the error through the
 * shared handler.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SecurityQuestionErrorListener implements Response.ErrorListener {
    public final SignUpQuestionFragment owner;

    public SecurityQuestionErrorListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared before the broadcast so receivers of the check see loading as finished.
        owner.loadingQuestions = false;
        Intent intent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent);
        Toast.makeText(MyApp.getAppInstance(), R.string.error_receiving_security_questions, Toast.LENGTH_SHORT).show();
        AppUtils.handleVolleyError(error, SignUpQuestionFragment.tag);
    }
}
