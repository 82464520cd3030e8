/*
 * A failed request for the tax rate and receivable amount goes to the shared error handler under
 * the swipe screen's log tag, and then the progress dialog is hidden.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class SwipeWithCardReceivableAmountErrorListener implements ErrorListener {

    public final SwipeWithCardActivity activity;

    public SwipeWithCardReceivableAmountErrorListener(SwipeWithCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, SwipeWithCardActivity.getLogTag());
        SwipeWithCardActivity.dismissProgress(activity);
    }
}
