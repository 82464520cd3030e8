/*
 * Failure path of the bank accounts request on the bill details screen. It clears the
 * banks-loading flag and closes the progress dialog, then broadcasts the bank account settings UI
 * action through the application instance.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class BillDetailsBankAccountsErrorListener implements ErrorListener {

    public final BillDetailsActivity activity;

    public BillDetailsBankAccountsErrorListener(BillDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The flag is cleared before the broadcast, so any receiver of that action reads the
        // finished state.
        BillDetailsActivity.setBanksLoading(activity, false);
        BillDetailsActivity.dismissProgressDialog(activity);
        Intent i = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(i);
    }
}
