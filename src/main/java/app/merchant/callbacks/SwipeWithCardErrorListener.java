package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * A failed card payment goes to the shared error handler, then the progress dialog is hidden.
 */
public class SwipeWithCardErrorListener implements ErrorListener {

    public final SwipeWithCardActivity activity;

    public SwipeWithCardErrorListener(SwipeWithCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, SwipeWithCardActivity.getLogTag());
        SwipeWithCardActivity.dismissProgress(activity);
    }
}
