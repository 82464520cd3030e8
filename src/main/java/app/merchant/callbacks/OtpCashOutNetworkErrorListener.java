package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OtpCashOutActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

/**
 * Handles a network error from the cash-out screen by clearing the accounts-requested flag and
 * closing the progress dialog.
 */
public class OtpCashOutNetworkErrorListener implements g.a.a.s.a_2 {
    public final OtpCashOutActivity activity;

    public OtpCashOutNetworkErrorListener(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        OtpCashOutActivity.setAccountsRequested(activity, false);
        OtpCashOutActivity.hideProgressDialog(activity);
        // This broadcast lets the bank account settings UI react to the failure.
        Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(i);
    }
}
