/*
 * Volley error listener for CashInByMerchantActivity's requests. It clears the activity's
 * account-loading flag and closes its progress dialog, then logs the error and hands it to the
 * shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Represents the error listener for requests of
 * {@link CashInByMerchantActivity}
 */
public class CashInByMerchantErrorListener implements ErrorListener {

    public final CashInByMerchantActivity activity;

    public CashInByMerchantErrorListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Cleared before anything else so the flag does not stay set after a failed request.
        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();

        AppUtils.logDebug(CashInByMerchantActivity.TAG, volleyError.toString());
        AppUtils.handleVolleyError(volleyError, CashInByMerchantActivity.TAG);
    }
}
