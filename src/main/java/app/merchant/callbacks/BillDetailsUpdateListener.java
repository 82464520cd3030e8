/*
 * Volley error callback that ends a bill-details load. It marks details as present and loading as
 * finished, then broadcasts the view-update action so the screen redraws from that state. Finally
 * it logs the error and hands it to the shared handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;

import android.content.Intent;

import app.common.AppUtils;

public class BillDetailsUpdateListener implements com.android.volley.Response.ErrorListener {

	public final BillDetailsActivity activity;

	public BillDetailsUpdateListener(BillDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError volleyError) {
		BillDetailsActivity.setHasDetails(activity, true);
		BillDetailsActivity.setLoading(activity, false);
		activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBillDetailReceiver"));
		AppUtils.logDebug(BillDetailsActivity.TAG, volleyError.toString());
		AppUtils.handleVolleyError(volleyError, BillDetailsActivity.TAG);
	}
}
