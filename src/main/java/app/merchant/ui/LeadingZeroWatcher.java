/*
 * Removes leading zeros from the phone field of a ResetPasswordPhoneFragment as its text changes,
 * and hands the remaining trimmed text to that fragment's setPhone. Only afterTextChanged acts;
 * the other two callbacks are empty.
 */
package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class LeadingZeroWatcher implements TextWatcher {
    public final ResetPasswordPhoneFragment ResetPasswordPhoneFragment;

    public LeadingZeroWatcher(ResetPasswordPhoneFragment resetPasswordPhoneFragment) {
        this.ResetPasswordPhoneFragment = resetPasswordPhoneFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // replaceFirst drops the first "0", which here is the leading one; setText makes the
        // watcher run again, so "0079" becomes "079" and then "79", with setPhone called on the
        // trimmed text after each pass.
        if (editable.toString().startsWith("0")) {
            this.ResetPasswordPhoneFragment.phoneField.setText(editable.toString().replaceFirst("0", ""));
            ResetPasswordPhoneFragment.setPhone(this.ResetPasswordPhoneFragment,
                    this.ResetPasswordPhoneFragment.phoneField.getText().toString().trim());
        }

    }
}
