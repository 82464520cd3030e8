/*
 * On a failed send-money request, this clears the activity's loadingAccounts flag and hides its
 * progress dialog so the screen can be used again. It then logs the error and passes it to the
 * shared Volley handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FundTransferActivity;

import app.common.AppUtils;

public class FundTransferSendMoneyErrorListener implements com.android.volley.Response.ErrorListener {
    public final FundTransferActivity activity;

    public FundTransferSendMoneyErrorListener(FundTransferActivity fundTransferActivity) {
        this.activity = fundTransferActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.loadingAccounts = false;
        this.activity.dismissProgress();
        AppUtils.logDebug(FundTransferActivity.TAG, volleyError.toString());
        AppUtils.handleVolleyError(volleyError, FundTransferActivity.TAG);
    }
}
