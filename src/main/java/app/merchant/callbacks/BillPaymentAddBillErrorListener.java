/*
 * Failure path of the add-bill request on the bill payment screen: closes the progress dialog,
 * logs the error and passes it to the shared Volley error handler under the screen's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;
import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BillPaymentAddBillErrorListener implements Response.ErrorListener {

    public final BillPaymentActivity activity;

    public BillPaymentAddBillErrorListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, error.toString());
        AppUtils.handleVolleyError(error, BillPaymentActivity.TAG);
    }
}
