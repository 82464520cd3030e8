package app.merchant.ui;

import app.common.AppUtils;

/**
 * Hands request errors to AppUtils.handleVolleyError under PersonalInfoFragment's log tag.
 */
public class ErrorLogListener2 implements com.android.volley.Response.ErrorListener {
    public final PersonalInfoFragment PersonalInfoFragment;

    public ErrorLogListener2(PersonalInfoFragment PersonalInfoFragment) {
        this.PersonalInfoFragment = PersonalInfoFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        AppUtils.handleVolleyError(volleyError, PersonalInfoFragment.TAG);
    }
}
