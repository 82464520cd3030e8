/*
 * Key listener on the sign-up phone field. On Enter it copies the field text into the fragment and
 * validates it. It then shows progress, normalizes the number and starts the duplicate-phone
 * request, unless a request is already pending.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.KeyEvent;
import android.view.View;

public class PhoneKeyListener implements View.OnKeyListener {
    public final SignUpPhoneFragment fragment;

    public PhoneKeyListener(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter delivers both a key-down and a key-up event, and the action is not checked. On the
        // second pass, checking is already true, so no second request is sent.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            this.fragment.phone = SignUpPhoneFragment.getPhoneField(this.fragment).getText().toString();
            if (SignUpPhoneFragment.validatePhone(this.fragment)) {
                SignUpPhoneFragment.showProgress(this.fragment, this.fragment.getString(R.string.checking_your_phone));
                this.fragment.phone = SignUpPhoneFragment.formatPhone(this.fragment, this.fragment.phone);
                SignUpPhoneFragment.getProgressBar(this.fragment).setVisibility(View.VISIBLE);
                if (!this.fragment.checking) {
                    this.fragment.checking = true;
                    SignUpPhoneFragment.requestPhoneCheck(this.fragment);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the field still processes Enter itself.
        return false;
    }
}
