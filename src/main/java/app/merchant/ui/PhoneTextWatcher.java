/*
 * TextWatcher that removes a leading zero from a phone field after each edit. The sign-up and
 * sign-in fragments both use it, and afterTextChanged reads only phoneField.
 */
package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {
    public final SignUpPhoneFragment fragment;
    public final EditText phoneField;

    public PhoneTextWatcher(SignUpPhoneFragment fragment) {
        this.fragment = fragment;
        this.phoneField = SignUpPhoneFragment.getPhoneField(fragment);
    }

    /** The sign-in form strips leading zeros from its phone field the same way. */
    public PhoneTextWatcher(SignInFragment fragment) {
        // The sign-in form has no SignUpPhoneFragment, so fragment stays null here and only
        // phoneField is used.
        this.fragment = null;
        this.phoneField = fragment.phoneField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (phoneField.getText().toString().startsWith("0")) {
            // setText triggers afterTextChanged again, so each pass removes one leading zero:
            // "0070" becomes "070" and then "70".
            phoneField.setText(phoneField.getText().toString().replaceFirst("0", ""));
        }
    }
}
