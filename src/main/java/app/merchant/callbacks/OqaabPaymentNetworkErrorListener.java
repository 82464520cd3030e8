/*
 * Resets the bank-requested flag and hides the dialog like the other Oqaab error listener, but
 * instead of broadcasting it logs the error and passes it to the shared Volley error handler with
 * this screen's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OqaabPaymentNetworkErrorListener implements Response.ErrorListener {
    public final OqaabPaymentActivity activity;

    public OqaabPaymentNetworkErrorListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.setBankRequested(false);
        activity.hideProgressDialog();
        AppUtils.logDebug(OqaabPaymentActivity.getTag(), volleyError.toString());
        AppUtils.handleVolleyError(volleyError, OqaabPaymentActivity.getTag());
    }
}
