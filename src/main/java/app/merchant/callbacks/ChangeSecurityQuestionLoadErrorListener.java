/*
 * When the security question list fails to load, this clears the activity's loading flag and
 * broadcasts the CheckSecurityQuestionLoading action so the screen can update its loading state.
 * It then shows a short toast and passes the error to the shared Volley handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.application.MyApp;
import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Intent;
import android.widget.Toast;

public class ChangeSecurityQuestionLoadErrorListener implements Response.ErrorListener {

    public final ChangeSecurityQuestionActivity activity;

    public ChangeSecurityQuestionLoadErrorListener(ChangeSecurityQuestionActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Cleared first, so the flag already reads false when the broadcast below is sent.
        activity.isLoadingQuestions = false;

        Intent loadingIntent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(loadingIntent);

        Toast.makeText(MyApp.getAppInstance(), R.string.error_receiving_security_questions, Toast.LENGTH_SHORT).show();

        AppUtils.handleVolleyError(error, ChangeSecurityQuestionActivity.getTag());
    }
}
