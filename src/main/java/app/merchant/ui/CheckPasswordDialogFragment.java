/*
 * Asks for the current password in a dialog built from a custom layout. Its own update and cancel
 * buttons, not the AlertDialog buttons, deliver the result to the host. onAttach checks that the
 * host implements PasswordPromptCallback, which both click listeners later cast to. Typed text is
 * saved in onSaveInstanceState and put back into the field when the dialog is rebuilt.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.merchant.callbacks2.PasswordPromptCallback;

/**
 * Non-cancelable password prompt. Both buttons report to the host through PasswordPromptCallback.
 */
public class CheckPasswordDialogFragment extends DialogFragment {
    public EditText passwordInput;
    /**
     * Read from the "title" argument in onCreate. It stays empty when there are no arguments, and
     * becomes null when arguments exist without that key.
     */
    public String title = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The click listeners cast getActivity() to PasswordPromptCallback, so a host failing this check
        // is rejected at attach time.
        if (!(context instanceof PasswordPromptCallback)) {
            throw new ClassCastException(context.toString()
                    + " must implement YesNoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null)
            title = args.getString("title");

        // Retaining keeps this instance across configuration changes. Non-cancelable means back
        // presses and outside touches do not dismiss the dialog, so the user leaves through the
        // two buttons.
        setRetainInstance(true);
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String password = "";

        // A restored state refills the field with the text saved in onSaveInstanceState; on a
        // fresh start the field is empty.
        if (savedInstanceState != null) {
            password = savedInstanceState.getString("password");
        }

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alert_dialog_checkpassword, null);
        builder.setView(dialogView);

        passwordInput = (EditText) dialogView.findViewById(R.id.etcheckpassword);

        passwordInput.setHint(R.string.current_password);
        passwordInput.setText(password);
        final Button updateButton = (Button) dialogView.findViewById(R.id.btnUpdate);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        updateButton.setOnClickListener(new UpdatePasswordClickListener(this));
        cancelButton.setOnClickListener(new CancelPasswordClickListener(this));

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // passwordInput is null until onCreateDialog runs, hence the check.
        if (passwordInput != null) {
            outState.putString("password", passwordInput.getText().toString());
        }
    }
}
