package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import app.common.AppUtils;

public class LinkMerchantAccountErrorListener implements g.a.a.s.a_2 {

    private final LinkMerchantAccountActivity activity;

    public LinkMerchantAccountErrorListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        // This only reports the error. No progress dialog or waiting flag is reset here.
        AppUtils.handleVolleyError(error, LinkMerchantAccountActivity.class.getName());
    }

}
