/*
 * Handles a failed Volley request on the cash-in screen by clearing the account-loading flag,
 * hiding the progress dialog and sending an app-wide broadcast for the bank account settings
 * network action.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class CashInNetworkCallback implements com.android.volley.Response.ErrorListener {

    private final CashInByMerchantActivityLikeHesabPay activity;

    public CashInNetworkCallback(CashInByMerchantActivityLikeHesabPay a){

        activity = a;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();

        // The error itself is never read, and each failure sends this same broadcast.
        Intent broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");

        MyApp.getAppInstance().sendBroadcast(broadIntent);

    }
}
