package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import app.common.AppUtils;

/**
 * Failure of the checkout request of {@link BasketActivity}: closes the dialog and runs the shared
 * error handling; the basket stays as it is.
 */
public class BasketCheckoutErrorCallback implements com.android.volley.Response.ErrorListener {
    public final BasketActivity activity;

    public BasketCheckoutErrorCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissProgress();
        AppUtils.handleVolleyError(error, BasketActivity.TAG);
    }
}
