/*
 * First step of a password reset: takes a phone number and passes it to the host, which must
 * implement StringCallback. newInstance stores the given mobile as an argument, and onCreate reads
 * it into phone. onCreateView puts it in the field with the cursor at the end. Typed text passes
 * through LeadingZeroWatcher, and the continue button's listener calls checkPhone with the field's
 * text.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import app.merchant.callbacks2.StringCallback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class ResetPasswordPhoneFragment extends Fragment {
    private static final String ARG_PHONE = "phone";
    public Button continueButton;
    public StringCallback listener;
    public boolean shouldPrefill = true;
    public String phone;
    public EditText phoneField;

    public ResetPasswordPhoneFragment() {
    }

    public static ResetPasswordPhoneFragment newInstance(String mobile, String message) {
        ResetPasswordPhoneFragment fragment = new ResetPasswordPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the fragment is detached, the number is dropped and nothing else happens.
     */
    public void checkPhone(String targetPhoneNumber) {
        if (listener != null) {
            listener.onTextResult(targetPhoneNumber);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof StringCallback) {
            listener = (StringCallback) activity;
        } else {
            // Throwing at attach makes a host without StringCallback fail right away.
            throw new RuntimeException(activity.toString()
                    + " must implement CheckPhoneExistListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString(ARG_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password_step1, container, false);
        phoneField = (EditText) view.findViewById(R.id.tvPhone);
        continueButton = (Button) view.findViewById(R.id.btnContinue);
        // The watcher is added before the field is filled, so the filled-in phone passes through
        // it too.
        phoneField.addTextChangedListener(new LeadingZeroWatcher(this));
        // A null or empty phone leaves the field blank.
        if (phone != null && !phone.isEmpty()) {
            phoneField.setText(phone);
            phoneField.setSelection(phone.length());
        }
        continueButton.setOnClickListener(new PhoneNextClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns the value it stored, so a caller can set and use it in one expression.
     */
    public static String setPhone(ResetPasswordPhoneFragment fragment, String newPhone) {
        fragment.phone = newPhone;
        return newPhone;
    }
}
