package app.merchant.ui;

import android.view.View;

import app.merchant.callbacks2.PasswordPromptCallback;

public class UpdatePasswordClickListener implements View.OnClickListener {
    public final CheckPasswordDialogFragment fragment;

    public UpdatePasswordClickListener(CheckPasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes the typed password to the host's onPasswordEntered. The cast holds because onAttach
        // rejects other hosts.
        final String password = fragment.passwordInput.getText().toString();
        ((PasswordPromptCallback) fragment.getActivity()).onPasswordEntered(password);
    }
}
