package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivity;

import app.common.AppUtils;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * Represents the error listener for requests of
 * {@link CashInByMerchantActivity}
 */
public class CashInByMerchantErrorListener implements a_2 {

    public final CashInByMerchantActivity activity;

    public CashInByMerchantErrorListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x volleyError) {
        // The loading flag and the progress dialog are both reset before error handling, so
        // another account load can start.
        CashInByMerchantActivity.setLoadingAccounts(activity, false);
        CashInByMerchantActivity.dismissProgress(activity);

        AppUtils.logDebug(CashInByMerchantActivity.getTag(), volleyError.toString());
        AppUtils.handleVolleyError(volleyError, CashInByMerchantActivity.getTag());
    }
}
