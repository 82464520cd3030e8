/*
 * On a failed transaction-fee request, passes the error to the shared Volley handler and then
 * closes the progress dialog; the loaded flag and the price views keep their values.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class PayWithHesabTransactionFeeErrorListener implements ErrorListener {

    public final PayWithHesabActivity activity;

    public PayWithHesabTransactionFeeErrorListener(PayWithHesabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, PayWithHesabActivity.TAG);
        activity.hideProgressDialog();
    }
}
