/*
 * Click handler for the verify button on the sign-up phone screen. It follows the same steps as
 * PhoneKeyListener's Enter branch and also logs the raw number.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.View;

import app.common.AppUtils;

public class VerifyButtonClickListener implements View.OnClickListener {
    public final SignUpPhoneFragment fragment;

    public VerifyButtonClickListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.phone = SignUpPhoneFragment.getPhoneField(this.fragment).getText().toString();
        AppUtils.logDebug(SignUpPhoneFragment.getLogTag(), "phoneClick: " + this.fragment.phone);
        if (SignUpPhoneFragment.validatePhone(this.fragment)) {
            SignUpPhoneFragment.showProgress(this.fragment, this.fragment.getString(R.string.checking_your_phone));
            // The number is normalized only after validation succeeds, so the request carries the
            // local form produced by normalizePhone.
            this.fragment.phone = SignUpPhoneFragment.formatPhone(this.fragment, this.fragment.phone);
            SignUpPhoneFragment.getProgressBar(this.fragment).setVisibility(View.VISIBLE);
            // If a check is already in flight, the progress bar is shown again and the open dialog
            // is kept, but no second request is sent.
            if (!this.fragment.checking) {
                this.fragment.checking = true;
                SignUpPhoneFragment.requestPhoneCheck(this.fragment);
            }
        }
    }
}
