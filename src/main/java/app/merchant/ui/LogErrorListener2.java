package app.merchant.ui;

import app.common.AppUtils;

/**
 * Passes request errors to AppUtils.handleVolleyError with PersonalInfoFragment's log tag.
 */
public class LogErrorListener2 implements g.a.a.s.a_2 {
    public final PersonalInfoFragment fragment;

    public LogErrorListener2(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, PersonalInfoFragment.getLogTag());
    }
}
