/*
 * When the account-list request for the fund transfer screen fails, it clears the loading flag,
 * dismisses the progress dialog and broadcasts the bank-account settings UI event so that
 * listening views can update.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class FundTransferErrorListener implements com.android.volley.Response.ErrorListener {
    public final FundTransferActivity activity;

    public FundTransferErrorListener(FundTransferActivity fundTransferActivity) {
        this.activity = fundTransferActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.loadingAccounts = false;
        this.activity.dismissProgress();
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));
    }
}
