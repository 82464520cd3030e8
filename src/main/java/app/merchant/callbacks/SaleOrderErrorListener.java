package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On a failed item request, clears the loading state and redraws the screen, which then shows
 * the failure layout with its retry button. The error goes to the shared handler.
 */
public class SaleOrderErrorListener implements Response.ErrorListener {

    public final SaleOrderDetailsActivity activity;

    public SaleOrderErrorListener(SaleOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.isLoading = false;
        SaleOrderDetailsActivity.dismissProgressDialogOf(activity);
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMTHItemsReceiver"));
        AppUtils.handleVolleyError(volleyError, SaleOrderDetailsActivity.getTag());
    }
}
