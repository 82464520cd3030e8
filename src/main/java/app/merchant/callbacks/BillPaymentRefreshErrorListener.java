/*
 * On a failed Volley request for BillPaymentAllTypeActivity, clears the activity's
 * waiting-for-accounts flag, hides its progress dialog and broadcasts the bank-account-settings UI
 * action to registered receivers.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

public class BillPaymentRefreshErrorListener implements com.android.volley.Response.ErrorListener {
    public final BillPaymentAllTypeActivity billPaymentActivity;

    public BillPaymentRefreshErrorListener(BillPaymentAllTypeActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        BillPaymentAllTypeActivity.setWaitingForAccounts(billPaymentActivity, false);
        BillPaymentAllTypeActivity.hideProgressDialog(billPaymentActivity);
        // No ui_type extra is sent here, unlike the same action in the link-account listeners,
        // which put 1.
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
