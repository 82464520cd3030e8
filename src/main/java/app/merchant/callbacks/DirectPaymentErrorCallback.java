package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPaymentActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * A failed direct payment request goes to the shared error handler, then the progress dialog is hidden.
 */
public class DirectPaymentErrorCallback implements ErrorListener {

    public final DirectPaymentActivity activity;

    public DirectPaymentErrorCallback(DirectPaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, DirectPaymentActivity.getTag());
        DirectPaymentActivity.dismissProgress(activity);
    }
}
