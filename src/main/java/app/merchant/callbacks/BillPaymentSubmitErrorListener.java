/*
 * Failure path of the bill payment submit on the all-type payment screen. It clears the
 * waiting-for-accounts flag through the activity's static setter and closes the progress dialog,
 * then logs the error and passes it to the shared Volley error handler under the screen's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;

import app.common.AppUtils;

public class BillPaymentSubmitErrorListener implements com.android.volley.Response.ErrorListener {
    public final BillPaymentAllTypeActivity billPaymentActivity;

    public BillPaymentSubmitErrorListener(BillPaymentAllTypeActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        BillPaymentAllTypeActivity.setWaitingForAccounts(billPaymentActivity, false);
        BillPaymentAllTypeActivity.hideProgressDialog(billPaymentActivity);
        AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, BillPaymentAllTypeActivity.getTag());
    }
}
