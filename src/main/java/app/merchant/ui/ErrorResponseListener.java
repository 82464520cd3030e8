package app.merchant.ui;

import android.content.Intent;

import app.common.AppUtils;

/**
 * Failure of the category list request of {@link MyShopFragment}: clears the loading flag and
 * asks the fragment to redraw, which shows the connection problem panel while nothing is loaded.
 */
public class ErrorResponseListener implements com.android.volley.Response.ErrorListener {
    public final MyShopFragment fragment;

    public ErrorResponseListener(MyShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        fragment.loading = false;
        if (fragment.getActivity() != null) {
            fragment.getActivity().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver"));
        }
        AppUtils.handleVolleyError(error, MyShopFragment.getLogTag());
    }
}
