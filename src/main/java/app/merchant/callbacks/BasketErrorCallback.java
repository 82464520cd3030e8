package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import android.content.Intent;

import app.common.AppUtils;

/**
 * Failure of the bank accounts request of {@link BasketActivity}: closes the dialog, allows a new
 * request and tells the screen the request ended.
 */
public class BasketErrorCallback implements com.android.volley.Response.ErrorListener {
    public final BasketActivity activity;

    public BasketErrorCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissProgress();
        activity.waitingForAccounts = false;
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));
        AppUtils.handleVolleyError(error, BasketActivity.TAG);
    }
}
