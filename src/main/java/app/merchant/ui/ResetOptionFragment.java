/*
 * Lets the user choose to reset a password by email or by security question, and sends the choice
 * to the host as an int. The host must implement IntCallback, or onAttach throws. In onResume the
 * host is cast to ForgotPasswordActivity, and its isChecked value decides whether the email option
 * is shown. The next button's listener reads the checked option and passes it to selectOption.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;
import app.common.AppUtils;
import app.merchant.callbacks2.IntCallback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ResetOptionFragment extends Fragment {
    public static final String TAG = "ub";
    public Button nextButton;
    public IntCallback listener;
    public RadioButton emailOption, securityQuestionOption;
    public RadioGroup optionsGroup;

    public static ResetOptionFragment newInstance() {
        return new ResetOptionFragment();
    }

    /**
     * If the fragment is detached, the choice is dropped.
     */
    public void selectOption(int selectedOption) {
        if (listener != null) {
            listener.onIndexSelected(selectedOption);
        }
    }

    /**
     * Without email, the email option is hidden and the security-question option is checked in
     * advance. With email, all checks are cleared, so the user has to choose.
     */
    public void setHasEmail(boolean shouldCheckEmail) {
        if (!shouldCheckEmail) {
            emailOption.setVisibility(View.GONE);
            securityQuestionOption.setChecked(true);
        } else {
            emailOption.setVisibility(View.VISIBLE);
            optionsGroup.clearCheck();
        }
    }

    public final int readSelectedOption() {
        int selectedId = optionsGroup.getCheckedRadioButtonId();
        // Email maps to 2 and security question to 1. Any other id, including -1 when nothing is
        // checked, maps to 0.
        return (selectedId == R.id.rbEmailOption) ? 2 : (selectedId == R.id.rbSecQueOption) ? 1 : 0;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof IntCallback) {
            listener = (IntCallback) activity;
        } else {
            // Throwing at attach makes a wrong host fail right away, not on the first tap.
            throw new RuntimeException(activity.toString()
                    + " must implement SelectResetOptionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password_step2, container, false);
        optionsGroup = (RadioGroup) view.findViewById(R.id.rgResetOptions);
        emailOption = (RadioButton) view.findViewById(R.id.rbEmailOption);
        securityQuestionOption = (RadioButton) view.findViewById(R.id.rbSecQueOption);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new ResetOptionNextClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a change in the activity's flag is applied on return, and
        // any earlier choice is cleared when email is available.
        boolean hasEmail = ((ForgotPasswordActivity) getActivity()).isChecked();
        AppUtils.logDebug(TAG, "HasEmail: " + hasEmail);
        setHasEmail(hasEmail);
    }

    public static int getSelectedOption(ResetOptionFragment fragment) {
        return fragment.readSelectedOption();
    }
}
