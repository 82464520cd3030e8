/*
 * Handles a failed sale order details request: it reports the error through the shared Volley
 * handler, clears the loading flag and dismisses the progress dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;
import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SaleOrderDetailsErrorListener implements Response.ErrorListener {
    public final SaleOrderDetailsActivity activity;

    public SaleOrderDetailsErrorListener(SaleOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AppUtils.handleVolleyError(volleyError, SaleOrderDetailsActivity.getTag());
        activity.isLoading = false;
        SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
    }
}
