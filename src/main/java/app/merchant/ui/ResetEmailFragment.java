/*
 * Shows the account email in masked form on a password-reset step and lets the user request a
 * reset mail. On each resume it reads the address from the host ForgotPasswordActivity, masks it
 * with AppUtils.maskEmail and displays it. The reset button then passes the stored, unmasked
 * address to the host's StringResultCallback.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.common.AppUtils;
import app.merchant.callbacks2.StringResultCallback;

public class ResetEmailFragment extends Fragment {
    public static final String TAG = "Cb";
    public TextView emailText;
    public Button resetButton;
    public String email;
    public StringResultCallback listener;

    public static String getEmail(ResetEmailFragment fragment) {
        return fragment.email;
    }

    public static ResetEmailFragment newInstance() {
        final ResetEmailFragment fragment = new ResetEmailFragment();
        return fragment;
    }

    /**
     * Does nothing once detached, because onDetach clears listener.
     */
    public void sendResetEmail(String email) {
        if (listener != null) {
            listener.onStringResult(email);
        }
    }

    public final void showEmail(String email) {
        AppUtils.logDebug(TAG, email);
        final String maskedEmail = AppUtils.maskEmail(email);
        emailText.setText(maskedEmail);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement StringResultCallback or attaching fails with RuntimeException.
        // onResume also casts the host to ForgotPasswordActivity.
        if (context instanceof StringResultCallback) {
            listener = (StringResultCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SendResetPasswordEmailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_reset_password_step3b, container, false);

        emailText = (TextView) rootView.findViewById(R.id.tvEmail);
        resetButton = (Button) rootView.findViewById(R.id.btnResetPassword);
        resetButton.setOnClickListener(new ResetEmailClickListener(this));

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a changed value on the host appears after returning. A null
        // value leaves the text as it was, and a click then sends null.
        email = ((ForgotPasswordActivity) getActivity()).getQuestion();

        AppUtils.logDebug(TAG, "Email: " + email);

        if (email != null) {
            showEmail(email);
        }
    }
}
