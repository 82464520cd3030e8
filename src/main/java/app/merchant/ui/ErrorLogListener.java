package app.merchant.ui;

import app.common.AppUtils;

/**
 * Bank and currency list errors of the business step: the error goes to
 * AppUtils.handleVolleyError under the business-info log tag, and the lists stay unloaded so the
 * next connectivity change asks again.
 */
public class ErrorLogListener implements com.android.volley.Response.ErrorListener {
    public final BusinessInfoFragment fragment;

    public ErrorLogListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        BusinessInfoFragment.setBanksLoaded(fragment, false);
        AppUtils.handleVolleyError(error, BusinessInfoFragment.getLogTag());
    }
}
