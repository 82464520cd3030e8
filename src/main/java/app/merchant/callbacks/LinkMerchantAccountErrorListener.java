/*
 * Passes any failed request from the merchant account linking screen to the shared Volley error
 * handler, tagged with the activity's class name, without changing activity state such as progress
 * or waiting flags.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import app.common.AppUtils;

public class LinkMerchantAccountErrorListener implements com.android.volley.Response.ErrorListener {

    private final LinkMerchantAccountActivity activity;

    public LinkMerchantAccountErrorListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, LinkMerchantAccountActivity.class.getName());
    }

}
