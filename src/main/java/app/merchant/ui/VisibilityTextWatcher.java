/*
 * Shows the confirm-password check icon when the password and its confirmation match by the
 * fragment's rule, and hides it otherwise, after every text edit.
 */
package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Only afterTextChanged acts, reading both fields fresh instead of using the edited text, so the
 * same watcher can serve either field.
 */
public class VisibilityTextWatcher implements TextWatcher {
    public final SignUpQuestionFragment owner;

    public VisibilityTextWatcher(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are compared as typed, as the sign-up form does, so surrounding spaces count.
        String confirmPassword = owner.confirmPasswordInput.getText().toString();
        String password = owner.passwordInput.getText().toString();
        if (owner.isPasswordConfirmed(password, confirmPassword)) {
            owner.confirmPasswordIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the surrounding views do not
            // shift.
            owner.confirmPasswordIcon.setVisibility(View.INVISIBLE);
        }
    }
}
