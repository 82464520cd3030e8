package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import app.common.AppUtils;

public class AllBillErrorListener2 implements g.a.a.s.a_2 {

    public final AllBillActivity activity;

    public AllBillErrorListener2(AllBillActivity activity){
        this.activity = activity;
    }
    @Override
    public void a(g.a.a.x error) {
        AllBillActivity.hideProgressDialog(activity);
        AppUtils.logDebug(AllBillActivity.getTag(), error.toString());
        AppUtils.handleVolleyError(error, AllBillActivity.getTag());
    }
}
