/*
 * Volley error callback bound to an AllBillActivity. It hides the screen's progress, logs the
 * error text and passes the error to the shared handler under the screen's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import app.common.AppUtils;

public class AllBillOrganizationBillsErrorListener implements com.android.volley.Response.ErrorListener {

    public final AllBillActivity activity;

    public AllBillOrganizationBillsErrorListener(AllBillActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AllBillActivity.hideProgress(activity);
        AppUtils.logDebug(AllBillActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, AllBillActivity.getTag());
    }
}
