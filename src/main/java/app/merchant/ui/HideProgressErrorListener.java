package app.merchant.ui;

import app.common.AppUtils;

/**
 * Closes the progress dialog of {@link MyShopFragment} and then runs the shared error handling.
 */
public class HideProgressErrorListener implements com.android.volley.Response.ErrorListener {
    public final MyShopFragment fragment;

    public HideProgressErrorListener(MyShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        MyShopFragment.hideProgress(fragment);
        AppUtils.handleVolleyError(error, MyShopFragment.getLogTag());
    }
}
