/*
 * Failure handler for the airtime purchase request of BuyAirTimeActivity, which resets the
 * screen's waiting state before it reports the error.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import app.common.AppUtils;

public class BuyAirTimePurchaseErrorListener implements com.android.volley.Response.ErrorListener {
    public final BuyAirTimeActivity activity;

    public BuyAirTimePurchaseErrorListener(BuyAirTimeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Cleared first, so the screen leaves its waiting state even though the request failed.
        BuyAirTimeActivity.setWaitingForAccounts(activity, false);
        BuyAirTimeActivity.hideProgressDialog(activity);
        AppUtils.logDebug(BuyAirTimeActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, BuyAirTimeActivity.getTag());
    }
}
