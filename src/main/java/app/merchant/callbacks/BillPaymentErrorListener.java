package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;

import app.common.AppUtils;

/**
 * On a bill payment error, closes the progress dialog first, then logs the error and hands it to
 * AppUtils.
 */
public class BillPaymentErrorListener implements g.a.a.s.a_2 {
    public final BillPaymentActivity billPaymentActivity;

    public BillPaymentErrorListener(BillPaymentActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void a(g.a.a.x volleyError) {
        BillPaymentActivity.dismissProgressDialog(billPaymentActivity);
        AppUtils.logDebug(BillPaymentActivity.getTag(), volleyError.toString());
        AppUtils.handleVolleyError(volleyError, BillPaymentActivity.getTag());
    }
}
