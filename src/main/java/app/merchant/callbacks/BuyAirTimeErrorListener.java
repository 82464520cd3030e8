/*
 * Handles a failed account list request for the air time screen: it clears the waiting flag, hides
 * the progress dialog and sends the shared UI broadcast so that registered receivers can redraw.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class BuyAirTimeErrorListener  implements com.android.volley.Response.ErrorListener {

    private final BuyAirTimeActivity activity;

    public BuyAirTimeErrorListener(BuyAirTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Accounts  failed to load

        BuyAirTimeActivity.setWaitingForAccounts(activity, false);

        BuyAirTimeActivity.hideProgressDialog(activity);

        Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(i);
    }
}
