/*
 * Volley error callback for the duplicate-phone check. It clears the fragment's checking flag so a
 * later check can be sent, closes the progress dialog and passes the error to
 * AppUtils.handleVolleyError.
 */
package app.merchant.ui;

import app.common.AppUtils;

public class PhoneVerifyErrorListener implements com.android.volley.Response.ErrorListener {
    public final SignUpPhoneFragment fragment;

    public PhoneVerifyErrorListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.fragment.checking = false;
        SignUpPhoneFragment.hideProgress(this.fragment);
        AppUtils.handleVolleyError(error, SignUpPhoneFragment.class.getName());
    }
}
