package app.merchant.ui;

import app.common.AppUtils;

/**
 * Passes province request errors to AppUtils.handleVolleyError under PersonalInfoFragment's tag.
 */
public class ProvinceErrorLogger implements g.a.a.s.a_2 {
    public final PersonalInfoFragment fragment;

    public ProvinceErrorLogger(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.getLogTag());
    }
}
