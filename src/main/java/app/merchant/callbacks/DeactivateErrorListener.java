/*
 * When the password check for account deactivation fails at the network level, clears the
 * authenticating flag, broadcasts the check action with status 4 and passes the error to the
 * shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DeactivateActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DeactivateErrorListener implements Response.ErrorListener {
    private final DeactivateActivity activity;
    public DeactivateErrorListener(DeactivateActivity act) { activity = act; }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isAuthenticating = false;
        Intent intent = new Intent("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
        // Status 4 sits beside 1, 2 and 3, which the response listener sends for success,
        // rejection and unreadable JSON.
        intent.putExtra("status", 4);
        MyApp.getAppInstance().sendBroadcast(intent);
        AppUtils.handleVolleyError(error, DeactivateActivity.class.getName());
    }
}
