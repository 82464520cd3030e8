/*
 * Handles a failed security-question request for the account settings screen: it clears the
 * activity's loadingQuestions flag, broadcasts a loading-check intent through the application,
 * shows a short error toast and passes the error to the shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

public class AccountSettingsSecurityErrorListener implements com.android.volley.Response.ErrorListener {
    public final AccountSettingsActivity activity;

    public AccountSettingsSecurityErrorListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Cleared before the broadcast, so the activity is no longer marked as loading when the
        // intent goes out.
        activity.loadingQuestions = false;
        Intent i = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(i);


        Toast.makeText(MyApp.getAppInstance(), R.string.error_while_recieving_sec, Toast.LENGTH_SHORT).show();
        AppUtils.handleVolleyError(error, AccountSettingsActivity.getTag());
    }
}
