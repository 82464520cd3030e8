/*
 * On a network error while loading cash-in accounts, clears the loading flag and progress dialog
 * and broadcasts the bankAccountSettingsNetworkRequestedUI action through the application
 * instance.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CashInErrorListener implements Response.ErrorListener {
    private final CashInByMerchantActivity activity;

    public CashInErrorListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reset so the activity no longer treats the accounts request as in flight.
        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
