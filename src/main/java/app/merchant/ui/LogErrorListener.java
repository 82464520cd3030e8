/*
 * Error listener for MoreFragment's Volley requests that hands each error to
 * AppUtils.handleVolleyError tagged with MoreFragment.TAG and changes no fragment state.
 */
package app.merchant.ui;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogErrorListener implements Response.ErrorListener {
    private final MoreFragment fragment;

    LogErrorListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AppUtils.handleVolleyError(volleyError, MoreFragment.TAG);
    }
}
