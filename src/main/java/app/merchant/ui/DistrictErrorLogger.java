/*
 * Volley error handler for the district request. It passes the error to AppUtils.handleVolleyError
 * under PersonalInfoFragment's tag and does not touch the fragment's lists.
 */
package app.merchant.ui;

import app.common.AppUtils;

public class DistrictErrorLogger implements com.android.volley.Response.ErrorListener {
    public final PersonalInfoFragment fragment;

    public DistrictErrorLogger(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.TAG);
    }
}
