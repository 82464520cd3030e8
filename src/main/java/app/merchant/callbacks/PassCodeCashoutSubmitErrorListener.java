package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PassCodeCashoutActivity;

import app.common.AppUtils;

/**
 * On a failed pass-code cash-out request, closes the progress dialog and hands the error to the
 * shared handler, which shows the server's message when there is one.
 */
public class PassCodeCashoutSubmitErrorListener implements com.android.volley.Response.ErrorListener {

    private final PassCodeCashoutActivity activity;

    public PassCodeCashoutSubmitErrorListener(PassCodeCashoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideProgressDialog();
        AppUtils.logDebug(PassCodeCashoutActivity.TAG, error.toString());
        AppUtils.handleVolleyError(error, PassCodeCashoutActivity.TAG);
    }
}
