/*
 * Handles a failed Volley request from CustomerSupportActivity by dismissing its progress and
 * passing the error to the shared Volley handler. isLoaded and the report list are left as they
 * were.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CustomerSupportActivity;

import app.common.AppUtils;

public class CustomerSupportErrorListener implements com.android.volley.Response.ErrorListener {
    public final CustomerSupportActivity supportActivity;

    public CustomerSupportErrorListener(CustomerSupportActivity supportActivity) {
        this.supportActivity = supportActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CustomerSupportActivity.dismissProgress(supportActivity);
        AppUtils.handleVolleyError(error, CustomerSupportActivity.getTag());
    }
}
