/*
 * Volley error callback for PersonalInfoFragment requests that keeps a fragment reference.
 */
package app.merchant.ui;

import app.common.AppUtils;

/**
 * Hands request errors to AppUtils.handleVolleyError under PersonalInfoFragment's log tag.
 */
public class AreaErrorLogListener implements com.android.volley.Response.ErrorListener {
    public final PersonalInfoFragment PersonalInfoFragment;

    public AreaErrorLogListener(PersonalInfoFragment PersonalInfoFragment) {
        this.PersonalInfoFragment = PersonalInfoFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Here PersonalInfoFragment names the field, not the type, because a variable obscures a
        // type of the same name; a static TAG is still read through it.
        AppUtils.handleVolleyError(volleyError, PersonalInfoFragment.TAG);
    }
}
