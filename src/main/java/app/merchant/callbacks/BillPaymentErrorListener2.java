package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;

import android.content.Intent;

import app.common.AppUtils;

public class BillPaymentErrorListener2 implements com.android.volley.Response.ErrorListener {
    public final BillPaymentActivity activity;

    public BillPaymentErrorListener2(BillPaymentActivity billPaymentActivity) {
        this.activity = billPaymentActivity;
    }

    /**
     * The panel and loading flags are reset before the refresh broadcast is sent. The error is
     * then logged and passed to the shared handler.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        BillPaymentActivity.setBillPanelShown(this.activity, true);
        BillPaymentActivity.setLoading(this.activity, false);
        this.activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));
        BillPaymentActivity.dismissProgressDialog(this.activity);
        AppUtils.logDebug(BillPaymentActivity.TAG, volleyError.toString());
        AppUtils.handleVolleyError(volleyError, BillPaymentActivity.TAG);
    }
}
