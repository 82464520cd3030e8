package app.merchant.ui;

import app.common.AppUtils;

/**
 * Hands request errors to AppUtils.handleVolleyError under PersonalInfoFragment's log tag.
 */
public class ErrorLogListener2 implements g.a.a.s.a_2 {
    public final PersonalInfoFragment PersonalInfoFragment;

    public ErrorLogListener2(PersonalInfoFragment PersonalInfoFragment) {
        this.PersonalInfoFragment = PersonalInfoFragment;
    }

    @Override
    public void a(g.a.a.x volleyError) {
        AppUtils.handleVolleyError(volleyError, PersonalInfoFragment.getLogTag());
    }
}
