package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import app.common.AppUtils;

public class LinkMerchantErrorListener implements g.a.a.s.a_2 {
    public final LinkMerchantAccountActivity activity;

    public LinkMerchantErrorListener(LinkMerchantAccountActivity activity){
        this.activity = activity;
    }
    @Override
    public void a(g.a.a.x error) {
        activity.waitingForAddAccount = false;
        LinkMerchantAccountActivity.callDismissProgressDialog(activity);
        AppUtils.handleVolleyError(error, LinkMerchantAccountActivity.getTag());
    }
}
