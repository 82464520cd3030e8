package app.merchant.ui;

import app.common.AppUtils;

import g.a.a.Response;
import g.a.a.VolleyError;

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
