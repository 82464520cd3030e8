/*
 * Handles a failed bill lookup request: it hides the activity's progress indicator, logs the error
 * text and passes the error to the shared Volley error handler under the activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;

import app.common.AppUtils;

public class AllBillErrorListener implements com.android.volley.Response.ErrorListener {

    private final AllBillActivity activity;

    public AllBillErrorListener(AllBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AllBillActivity.hideProgress(activity);
        AppUtils.logDebug(AllBillActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, AllBillActivity.getTag());
    }

}
