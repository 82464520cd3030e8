/*
 * Volley error callback for the pass-code cash-out screen: it resets the same loading flag and
 * progress dialog as the success listeners, then broadcasts an intent from the application
 * instance without inspecting the error.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PassCodeCashoutActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class PassCodeCashoutErrorListener implements com.android.volley.Response.ErrorListener {
    private final PassCodeCashoutActivity activity;

    public PassCodeCashoutErrorListener(PassCodeCashoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.isLoadingBankAccounts = false;
        activity.hideProgressDialog();

        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
