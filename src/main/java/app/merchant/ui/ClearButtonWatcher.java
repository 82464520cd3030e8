package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the password icon only while the password fits the pattern, rechecking after every edit.
 */
public class ClearButtonWatcher implements TextWatcher {
    public final SignUpQuestionFragment owner;

    public ClearButtonWatcher(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed as in validateForm; INVISIBLE keeps the icon's space.
        if (owner.matchesPasswordPattern(s.toString().trim())) {
            owner.passwordIcon.setVisibility(View.VISIBLE);
        } else {
            owner.passwordIcon.setVisibility(View.INVISIBLE);
        }
    }
}
