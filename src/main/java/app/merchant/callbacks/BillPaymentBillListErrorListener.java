/*
 * Failure path of the bill list request: marks the bill panel shown and loading finished,
 * broadcasts the bill screen's redraw action, closes the progress dialog and hands the error to
 * the shared Volley handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;

import android.content.Intent;

import app.common.AppUtils;

public class BillPaymentBillListErrorListener implements com.android.volley.Response.ErrorListener {
    public final BillPaymentActivity activity;

    public BillPaymentBillListErrorListener(BillPaymentActivity billPaymentActivity) {
        this.activity = billPaymentActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.isBillPanelShown = true;
        this.activity.isLoading = false;
        // The flags are set first, so the redraw this broadcast triggers sees loading finished.
        this.activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));
        this.activity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, volleyError.toString());
        AppUtils.handleVolleyError(volleyError, BillPaymentActivity.TAG);
    }
}
