package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantActivationActivity;
import app.common.AppUtils;

/**
 * A failed status request leaves the screen as it is; the error goes to the shared Volley handler.
 * The user can tap refresh to ask again.
 */
public class MerchantActivationErrorListener implements com.android.volley.Response.ErrorListener {
    public final MerchantActivationActivity activity;

    public MerchantActivationErrorListener(MerchantActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, MerchantActivationActivity.TAG);
    }
}
