/*
 * On failure nothing in PersonalInfoFragment changes; the user sees only what handleVolleyError
 * itself does.
 */
package app.merchant.ui;

import app.common.AppUtils;

/**
 * Passes request errors to AppUtils.handleVolleyError with PersonalInfoFragment's log tag.
 */
public class OriginAreaLogErrorListener implements com.android.volley.Response.ErrorListener {
    public final PersonalInfoFragment fragment;

    public OriginAreaLogErrorListener(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.TAG);
    }
}
