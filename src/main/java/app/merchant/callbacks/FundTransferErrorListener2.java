package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FundTransferActivity;

import app.common.AppUtils;

public class FundTransferErrorListener2 implements g.a.a.s.a_2 {
    public final FundTransferActivity activity;

    public FundTransferErrorListener2(FundTransferActivity fundTransferActivity) {
        this.activity = fundTransferActivity;
    }

    /**
     * Resets loading and the progress dialog, then logs the error and passes it to the shared
     * handler.
     */
    @Override
    public void a(g.a.a.x volleyError) {
        FundTransferActivity.setLoading(this.activity, false);
        FundTransferActivity.dismissProgressDialog(this.activity);
        AppUtils.logDebug(FundTransferActivity.getTag(), volleyError.toString());
        AppUtils.handleVolleyError(volleyError, FundTransferActivity.getTag());
    }
}
