/*
 * Shows the send-OTP button only while the watched field holds exactly six characters, checking
 * the length after every edit.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ConfirmOTPActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class ConfirmOTPTextWatcher implements TextWatcher {

    public final ConfirmOTPActivity activity;

    public ConfirmOTPTextWatcher(ConfirmOTPActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // For example, typing a seventh character hides the button again. INVISIBLE, rather than
        // GONE, keeps the button's space in the layout while it is hidden.
        if (s.length() == 6) {
            ConfirmOTPActivity.getSendOtpButton(activity).setVisibility(View.VISIBLE);
        } else {
            ConfirmOTPActivity.getSendOtpButton(activity).setVisibility(View.INVISIBLE);
        }
    }
}
