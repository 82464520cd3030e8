package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import app.common.AppUtils;

public class AllBillErrorListener2 implements com.android.volley.Response.ErrorListener {

    public final AllBillActivity activity;

    public AllBillErrorListener2(AllBillActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AllBillActivity.hideProgress(activity);
        AppUtils.logDebug(AllBillActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, AllBillActivity.getTag());
    }
}
