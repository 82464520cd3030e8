/*
 * A failure changes nothing in BusinessInfoFragment: unlike UploadCallback, this dismisses no
 * progress dialog and clears no pending file selection.
 */
package app.merchant.ui;

import app.common.AppUtils;

/**
 * Forwards the error to AppUtils.handleVolleyError under the business-info log tag.
 */
public class OwnershipLicenceErrorListener implements com.android.volley.Response.ErrorListener {
    public final BusinessInfoFragment activity;

    public OwnershipLicenceErrorListener(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, BusinessInfoFragment.getLogTag());
    }
}
