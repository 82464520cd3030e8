/*
 * Watches the reset-password field. After every edit, it shows the password icon when
 * ResetPasswordActivity.checkLength accepts the new text and hides it otherwise; the before-change
 * and on-change hooks do nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ResetPasswordActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Represents the text watcher implementation for
 * reset password form
 */
public class PasswordTextWatcher implements TextWatcher {
    public final ResetPasswordActivity activity;

    public PasswordTextWatcher(ResetPasswordActivity activity) {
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
        String p;
        if (ResetPasswordActivity.checkLength(activity, (p = editable.toString()))) {
            ResetPasswordActivity.getPasswordIcon(activity).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does
            // not shift as the icon toggles.
            ResetPasswordActivity.getPasswordIcon(activity).setVisibility(View.INVISIBLE);
        }
    }
}
