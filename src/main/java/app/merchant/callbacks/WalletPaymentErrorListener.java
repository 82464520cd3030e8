/*
 * Volley error callback for the wallet payment request. The error goes to the shared handler
 * first, then the activity's progress dialog is hidden.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import app.common.AppUtils;

public class WalletPaymentErrorListener implements com.android.volley.Response.ErrorListener {

	public final PayWithHesabActivity activity;

	public WalletPaymentErrorListener(PayWithHesabActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		AppUtils.handleVolleyError(error,
                PayWithHesabActivity.TAG);
		activity.hideProgressDialog();
	}
}
