/*
 * Reports a cancelled password prompt to the hosting activity. CheckPasswordDialogFragment's
 * onAttach has already required that activity to implement PasswordPromptCallback.
 */
package app.merchant.ui;

import android.view.View;

import app.merchant.callbacks2.PasswordPromptCallback;

/**
 * The cancel button calls the host's onPasswordCancelled.
 */
public class CancelPasswordClickListener implements View.OnClickListener {
    public final CheckPasswordDialogFragment fragment;

    public CancelPasswordClickListener(CheckPasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((PasswordPromptCallback) fragment.getActivity()).onPasswordCancelled();
    }
}
