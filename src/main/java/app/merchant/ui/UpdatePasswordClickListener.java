package app.merchant.ui;

import android.view.View;

import app.merchant.callbacks2.LoadingCallback;

public class UpdatePasswordClickListener implements View.OnClickListener {
    public final CheckPasswordDialogFragment fragment;

    public UpdatePasswordClickListener(CheckPasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes the typed password to the host's onLoadingFailed. The cast holds because onAttach
        // rejects other hosts.
        final String password = fragment.passwordInput.getText().toString();
        ((LoadingCallback) fragment.getActivity()).onLoadingFailed(password);
    }
}
