/*
 * Volley error callback for bill requests: it hides the activity's progress dialog, logs the error
 * under the activity's tag and hands it to AppUtils.handleVolleyError for the shared error
 * handling.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;

import app.common.AppUtils;

public class BillPaymentErrorListener implements com.android.volley.Response.ErrorListener {
    public final BillPaymentActivity billPaymentActivity;

    public BillPaymentErrorListener(BillPaymentActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        billPaymentActivity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, volleyError.toString());
        AppUtils.handleVolleyError(volleyError, BillPaymentActivity.TAG);
    }
}
