package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;

import app.common.AppUtils;

/**
 * On a failed Oqaab subscription request, closes the progress dialog and hands the error to the
 * shared handler.
 */
public class OqaabPaymentSubscribeErrorListener implements com.android.volley.Response.ErrorListener {

    public final OqaabPaymentActivity activity;

    public OqaabPaymentSubscribeErrorListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideProgressDialog();
        AppUtils.logDebug(OqaabPaymentActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, OqaabPaymentActivity.getTag());
    }
}
