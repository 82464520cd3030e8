/*
 * When the completion check fails, MoreFragment is left as it was, so dataLoaded keeps its old
 * value and the panel shows whatever it showed before.
 */
package app.merchant.ui;

import app.common.AppUtils;

/**
 * Forwards the error to AppUtils.handleVolleyError under MoreFragment's tag.
 */
public class ProfileCheckErrorListener implements com.android.volley.Response.ErrorListener {
    public final MoreFragment owner;

    public ProfileCheckErrorListener(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, MoreFragment.TAG);
    }
}
