/*
 * On a failed bank-card request, hides the progress indicator, hands the error to
 * AppUtils.handleVolleyError, and broadcasts the update-card action so CardUpdateReceiver redraws
 * from the account already stored on the fragment.
 */
package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

public class CardErrorListener implements com.android.volley.Response.ErrorListener {
    private final LinkMerchantBankCardFragment fragment;

    public CardErrorListener(LinkMerchantBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        LinkMerchantBankCardFragment.callHideProgress(fragment);//dismiss progress
        AppUtils.handleVolleyError(error, LinkMerchantBankCardFragment.getLogTag());
        Intent broadcastIntent = new Intent("af.hesab.app.merchant.updateCardContent");
        MyApp.getAppInstance().sendBroadcast(broadcastIntent);
    }
}
