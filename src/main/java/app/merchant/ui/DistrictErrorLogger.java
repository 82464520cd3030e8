package app.merchant.ui;

import app.common.AppUtils;

/**
 * Passes district request errors to AppUtils.handleVolleyError under PersonalInfoFragment's tag.
 */
public class DistrictErrorLogger implements g.a.a.s.a_2 {
    public final PersonalInfoFragment fragment;

    public DistrictErrorLogger(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.getLogTag());
    }
}
