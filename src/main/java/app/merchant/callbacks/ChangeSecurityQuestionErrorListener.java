/*
 * Handles a network error from the password check on the security-question screen. It clears the
 * activity's authenticating flag, broadcasts status 4 to the screen's UI receiver, and hands the
 * error to the shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

public class ChangeSecurityQuestionErrorListener implements com.android.volley.Response.ErrorListener {

    public final ChangeSecurityQuestionActivity activity;

    public ChangeSecurityQuestionErrorListener(ChangeSecurityQuestionActivity changeSecurityQuestionActivity) {
        this.activity = changeSecurityQuestionActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.isAuthenticating = false;
        Intent intent = new Intent("af.hesab.app.merchant.ChangeSecurityQuestionUI");
        // Status 4 marks this network-error case, separate from statuses 1 to 3 sent by
        // CheckPasswordListener.
        intent.putExtra("status", 4);
        MyApp.getAppInstance().sendBroadcast(intent);
        AppUtils.handleVolleyError(volleyError, ChangeSecurityQuestionActivity.class.getName());
    }
}
