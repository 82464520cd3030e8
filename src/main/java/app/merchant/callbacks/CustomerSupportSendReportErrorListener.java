/*
 * When sending a support report fails, the activity's progress dialog is dismissed through its
 * static helper, and the error then goes to the shared Volley handler with the activity's log tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CustomerSupportActivity;

import app.common.AppUtils;

public class CustomerSupportSendReportErrorListener implements com.android.volley.Response.ErrorListener {

    private final CustomerSupportActivity activity;

    public CustomerSupportSendReportErrorListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CustomerSupportActivity.dismissProgress(activity);
        AppUtils.handleVolleyError(error, CustomerSupportActivity.getTag());
    }
}
