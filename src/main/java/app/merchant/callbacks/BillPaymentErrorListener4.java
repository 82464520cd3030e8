package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;

import app.common.AppUtils;

/**
 * Error path for bill payment. It resets the waiting flag and progress like the success listener,
 * then hands the error to the shared handler.
 */
public class BillPaymentErrorListener4 implements g.a.a.s.a_2 {
    public final BillPaymentAllTypeActivity billPaymentActivity;

    public BillPaymentErrorListener4(BillPaymentAllTypeActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void a(g.a.a.x error) {
        BillPaymentAllTypeActivity.setWaitingForAccounts(billPaymentActivity, false);
        BillPaymentAllTypeActivity.hideProgress(billPaymentActivity);
        AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, BillPaymentAllTypeActivity.getTag());
    }
}
