/*
 * Error callback for the bill-details request. It closes the progress dialog first so the screen
 * is not left blocked, then logs the error and passes it to the shared handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;

import app.common.AppUtils;

public class BillDetailsErrorListener implements com.android.volley.Response.ErrorListener {

	public final BillDetailsActivity activity;

	public BillDetailsErrorListener(BillDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		BillDetailsActivity.dismissProgressDialog(activity);
		AppUtils.logDebug(BillDetailsActivity.TAG, error.toString());
		AppUtils.handleVolleyError(error, BillDetailsActivity.TAG);
	}
}
