package app.merchant.ui;

import app.common.AppUtils;

public class PhoneVerifyErrorListener implements g.a.a.s.a_2 {
    public final SignUpPhoneFragment fragment;

    public PhoneVerifyErrorListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears the in-flight flag and the progress dialog so the user can retry. Logs under the
     * class name.
     */
    @Override
    public void a(g.a.a.x error) {
        this.fragment.checking = false;
        SignUpPhoneFragment.hideProgress(this.fragment);
        AppUtils.handleVolleyError(error, SignUpPhoneFragment.class.getName());
    }
}
