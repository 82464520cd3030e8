package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class PhoneTextWatcher implements TextWatcher {
    public final SignUpPhoneFragment fragment;

    public PhoneTextWatcher(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * setText re-enters this callback, so every leading zero is stripped. For example, 00700
     * becomes 0700, then 700. It stops once no zero leads.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (SignUpPhoneFragment.getPhoneField(this.fragment).getText().toString().startsWith("0")) {
            SignUpPhoneFragment.getPhoneField(this.fragment).setText(SignUpPhoneFragment.getPhoneField(this.fragment).getText().toString().replaceFirst("0", ""));
        }
    }
}
