/*
 * Volley error callback for the account link request. It resets the waiting flag so the screen
 * accepts a new request, closes the progress dialog and hands the error to the common handler with
 * the activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import app.common.AppUtils;

public class LinkMerchantErrorListener implements com.android.volley.Response.ErrorListener {
    public final LinkMerchantAccountActivity activity;

    public LinkMerchantErrorListener(LinkMerchantAccountActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.waitingForAddAccount = false;
        activity.dismissProgressDialog();
        AppUtils.handleVolleyError(error, LinkMerchantAccountActivity.TAG);
    }
}
