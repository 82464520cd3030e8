/*
 * A TextWatcher that reacts only after each edit; the before-change and on-change callbacks are
 * left empty.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ResetPasswordActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the confirm-password field of the reset password form and shows its check icon only
 * while it equals the new password.
 */
public class PasswordMatchWatcher implements TextWatcher {
    public final ResetPasswordActivity activity;

    public PasswordMatchWatcher(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The new-password field is read again on each edit, so the comparison uses its current
        // text.
        String password = activity.etPassword.getText().toString();
        // checkMatch gets the password first and the confirmation second; INVISIBLE rather than
        // GONE keeps the icon's space, so the field does not shift as the icon toggles.
        if (ResetPasswordActivity.checkMatch(activity, password, editable.toString())) {
            ResetPasswordActivity.getConfirmPasswordIcon(activity).setVisibility(View.VISIBLE);
        } else {
            ResetPasswordActivity.getConfirmPasswordIcon(activity).setVisibility(View.INVISIBLE);
        }
    }
}
