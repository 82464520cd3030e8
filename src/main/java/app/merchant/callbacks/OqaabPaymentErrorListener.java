/*
 * Handles a failed bank request on the Oqaab payment screen by clearing its bank-requested flag,
 * hiding the progress dialog and broadcasting an app-wide action that notifies any receivers
 * registered for it.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OqaabPaymentErrorListener implements Response.ErrorListener {
    public final OqaabPaymentActivity activity;

    public OqaabPaymentErrorListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.setBankRequested(false);
        activity.hideProgressDialog();
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
