/*
 * Handles a failed Volley request on the cash-in screen. It clears the activity's account-loading
 * flag and hides its progress dialog, then logs the error and passes it to the shared error
 * handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;

import app.common.AppUtils;

public class CashInErrorCallback implements com.android.volley.Response.ErrorListener {

    private final CashInByMerchantActivityLikeHesabPay activity;

    public CashInErrorCallback(CashInByMerchantActivityLikeHesabPay a){

        activity = a;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();

        AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), error.toString());
        AppUtils.handleVolleyError(error, CashInByMerchantActivityLikeHesabPay.getTag());

    }
}
