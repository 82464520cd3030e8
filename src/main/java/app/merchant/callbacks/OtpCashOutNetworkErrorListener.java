/*
 * Error callback for cash-out network requests that skips the shared handler. It clears the
 * accounts-requested flag, hides the progress dialog and broadcasts an app-wide intent that
 * receivers registered for that action can use to update the UI.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OtpCashOutActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class OtpCashOutNetworkErrorListener implements com.android.volley.Response.ErrorListener {
    public final OtpCashOutActivity activity;

    public OtpCashOutNetworkErrorListener(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.setAccountsRequested(false);
        activity.hideProgressDialog();
        Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(i);
    }
}
