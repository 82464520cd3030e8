/*
 * Login screen hosted by LoginActivity. onCreateView binds the phone and password fields and
 * routes the login, sign-up and forgot-password clicks to onClick. A login click validates the
 * trimmed phone, then the password, toasting the first problem found. Only after both pass does it
 * hand the normalised phone and the password to the activity, and only if no login is in progress
 * and the network is up.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;
import af.hesab.app.merchant.activities.LoginActivity;
import af.hesab.app.merchant.activities.RegisterActivity;
import af.hesab.app.merchant.application.MyApp;

import app.common.AppUtils;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class SignInFragment extends Fragment implements View.OnClickListener {

    public MyApp app;
    public EditText phoneField;
    public EditText passwordField;
    public Button loginButton;
    public TextView signUpView;
    public TextView forgotPasswordView;
    public final Map<Integer, Object> tagMap = new HashMap<>();

    public String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    public String coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
    public String[] locationPermissions = {fineLocationPermission, coarseLocationPermission};
    public int permissionRequestCode = 4000;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * Uses the same two AppUtils steps that validatePhone checks, so a phone that passed
     * validation normalises to a non-empty local number.
     */
    public final String normalizePhone(String input) {
        String digits = AppUtils.extractPhoneDigits(input);
        return AppUtils.toLocalPhoneNumber(digits);
    }

    public final boolean validatePassword(String pass) {
        // Emptiness is checked first, so an empty password shows the enter-password message rather
        // than the length message. Five characters fail; six pass.
        if (pass.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pass.length() < 6) {
            Toast.makeText(getContext(), R.string.password_6_charachter_login, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    public final boolean validatePhone(String phone) {
        int errorMsgId;
        if (phone.isEmpty()) {
            errorMsgId = R.string.enter_your_phone_number_text;
        } else {
            String digits = AppUtils.extractPhoneDigits(phone);
            String localPhoneNumber = AppUtils.toLocalPhoneNumber(digits);
            // An empty result means the digits could not be turned into a local number, which is
            // reported as not an Afghanistan number.
            if (localPhoneNumber.isEmpty()) {
                errorMsgId = R.string.not_an_afghanistan_phone_number;
            } else {
                return true;
            }
        }

        // Uses app as the toast context, so onCreate must have run before validation.
        Toast.makeText(app, errorMsgId, Toast.LENGTH_SHORT).show();
        return false;
    }

    public final boolean validateInputs() {
        String phone = phoneField.getText().toString().trim();
        if (!validatePhone(phone)) {
            return false;
        }

        // The password is only checked once the phone passes, so at most one toast appears per
        // attempt.
        String password = passwordField.getText().toString().trim();
        if (!validatePassword(password)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnLogin) {
            if (validateInputs()) {
                // The host is cast to LoginActivity, so hosting this fragment in any other
                // activity fails here. The loginInProgress check drops repeated taps while a login
                // request is running.
                LoginActivity activity = (LoginActivity) getActivity();
                if (activity.loginInProgress) {
                    return;
                }

                String normalizedPhone = normalizePhone(phoneField.getText().toString());
                // Validation used the trimmed text, but the untrimmed password is what is passed
                // to performLogin.
                String password = passwordField.getText().toString();
                if (app.isNetworkConnected()) {
                    activity.performLogin(normalizedPhone, password);
                } else {
                    Toast.makeText(app, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (viewId == R.id.tvSignUp) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
            // Sign-up replaces the login screen by finishing it. Forgot-password, below, keeps the
            // login screen on the back stack and forwards the raw phone text under "phone".
            getActivity().finish();
        } else if (viewId == R.id.tvForgotPassword) {
            String phone = phoneField.getText().toString();
            Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        phoneField = (EditText) rootView.findViewById(R.id.etPhone);
        passwordField = (EditText) rootView.findViewById(R.id.etPassword);
        signUpView = (TextView) rootView.findViewById(R.id.tvSignUp);
        // Combining the class and variation flags makes the field masked text input.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        forgotPasswordView = (TextView) rootView.findViewById(R.id.tvForgotPassword);

        phoneField.requestFocus();
        // requestFocus returns whether focus was taken, and the keyboard is forced visible only in
        // that case.
        if (phoneField.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Listeners are attached only after every view is bound, because onClick reads phoneField
        // and passwordField.
        phoneField.addTextChangedListener(new PhoneTextWatcher(this));
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        signUpView.setOnClickListener(this);
        return rootView;
    }
}
