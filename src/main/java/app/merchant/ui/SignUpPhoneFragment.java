/*
 * Sign-up screen that takes a phone number, checks it with the server, then hands off to a phone
 * sign-in screen. The verify button and the Enter key copy the field into phone, validate and
 * normalize it, and, guarded by checking, post it to the duplicate-phone endpoint.
 * PhoneVerifyResponseListener and PhoneVerifyErrorListener clear checking and the dialog. A false
 * success leads to launchAuthUi, whose result comes back through onActivityResult to
 * handleAuthResult, which passes the number to RegisterActivity. checking and phone survive
 * recreation through the saved-instance bundle, and one-line static helpers let the listener
 * classes reach the instance methods.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.RegisterActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.firebase_auth.AuthUI;
import af.hesab.app.merchant.firebase_auth.IdpResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.json.RequestFactory;

public class SignUpPhoneFragment extends Fragment {
    /**
     * Log tag returned by getLogTag and used by the listeners for debug output.
     */
    public static final String TAG = "Tb";
    public String accountKitToken;
    public NetworkManager apiManager;
    public MyApp app;
    /**
     * True while a duplicate-phone request is in flight. The click and key listeners set it just
     * before sending, and both response listeners clear it, so repeated taps or Enter presses send
     * at most one request at a time.
     */
    public boolean checking = false;
    public com.android.volley.RequestQueue requestQueue;
    public EditText phoneField;
    /**
     * This holds the raw field text until validation passes, then the normalized number. That
     * number is what is sent to the server, put into the auth intent and handed to
     * RegisterActivity.
     */
    public String phone = "";
    public AuthPrefs preferences;
    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    public Button verifyButton;
    public TextView signInLink;
    public View signInLayout;
    public LinearLayout signUpLayout;
    public int timeoutMillis = 4000;
    public Snackbar snackbar;
    public final Map<Integer, Object> valueMap = new HashMap<Integer, Object>();


    public SignUpPhoneFragment() {
    }

    /**
     * Each static helper below forwards to the matching instance method or returns a field of the
     * given fragment.
     */
    public static EditText getPhoneField(SignUpPhoneFragment fragment) {
        return fragment.phoneField;
    }

    public static void showProgress(SignUpPhoneFragment fragment, String message) {
        fragment.showProgressDialog(message);
    }

    public static String formatPhone(SignUpPhoneFragment fragment, String phone) {
        return fragment.normalizePhone(phone);
    }

    public static boolean validatePhone(SignUpPhoneFragment fragment) {
        return fragment.checkPhoneValid();
    }

    public static ProgressBar getProgressBar(SignUpPhoneFragment fragment) {
        return fragment.progressBar;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void requestPhoneCheck(SignUpPhoneFragment fragment) {
        fragment.sendPhoneVerification();
    }

    public static void hideProgress(SignUpPhoneFragment fragment) {
        fragment.dismissProgressDialog();
    }

    public static void startAuth(SignUpPhoneFragment fragment) {
        fragment.startAuthFlow();
    }

    public static SignUpPhoneFragment newInstance() {
        SignUpPhoneFragment fragment = new SignUpPhoneFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The shared singletons are fetched here, so requestQueue is set before any view listener
        // can send a request.
        preferences = AuthPrefs.getInstance(getActivity());
        app = MyApp.getAppInstance();
        apiManager = NetworkManager.getInstance();
        requestQueue = apiManager.getRequestQueue();
        // Restores the two values written in onSaveInstanceState.
        if (savedInstance != null) {
            checking = savedInstance.getBoolean("isChecking");
            phone = savedInstance.getString("phone");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up1, container, false);
        signInLayout = rootView.findViewById(R.id.layoutSignIn);
        signUpLayout = rootView.findViewById(R.id.llSignUpLayout);

        //phone inputs
        phoneField = rootView.findViewById(R.id.etPhone);
        progressBar = rootView.findViewById(R.id.progressBar);
        verifyButton = rootView.findViewById(R.id.btnVerfie);
        // The snackbar is created once with empty text; showSnack reuses it by setting its text
        // and duration before each show.
        snackbar = Snackbar.make(rootView.findViewById(R.id.fullscreen_content), "", -1);
        phoneField.requestFocus();
        if (phoneField.requestFocus()) {
            // Forces the soft keyboard to show with the window, so the user can type the number at
            // once.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // The button, the Enter key listener below and the text watcher all act on the same
        // phoneField.
        verifyButton.setOnClickListener(new VerifyButtonClickListener(this));


        signInLink = rootView.findViewById(R.id.tvSignIn);
        signInLink.setOnClickListener(new SignInClickListener(this));

        // The watcher removes a leading 0 as the user types, so validation and normalization see
        // the number without it.
        phoneField.addTextChangedListener(new PhoneTextWatcher(this));

        phoneField.setOnKeyListener(new PhoneKeyListener(this));

        return rootView;
    }

    public final String normalizePhone(String phone) {
        // Digits are extracted first, then converted to the local form. checkPhoneValid applies
        // the same two calls and rejects an empty result.
        phone = AppUtils.extractPhoneDigits(phone);
        return AppUtils.toLocalPhoneNumber(phone);
    }

    /**
     * Handles the result of the phone sign-in screen. On RESULT_OK it passes phone to the host
     * activity, which must be a RegisterActivity for the cast to work. The IdpResponse is only
     * consulted on failure.
     */
    public final void handleAuthResult(int resultCode, Intent data) {
        IdpResponse response = IdpResponse.fromResultIntent(data);

        // On failure, a null response or getErrorCode() equal to 10 or 20 shows a snackbar. Any other failure
        // shows nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Successfully signed in
            ((RegisterActivity)getActivity()).setPhoneAndNext(phone);
            return;
        } else {
            // Sign in failed
            if (response == null) {
                showSnack(getString(R.string.resonpnse_validate_phone_null));
                return;
            }

            if (response.getErrorCode() == 10) {
                showSnack(getString(R.string.net_problem));
                return;
            }

            if (response.getErrorCode() == 20) {
                showSnack(getString(R.string.resonpnse_validate_phone_unknown));
                return;
            }

        }
    }

    public final void showSnack(String text) {
        snackbar.setText(text);
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void setFormVisible(boolean visible) {
        // AutoTransition animates signUpLayout's children over 300 ms. Passing false uses GONE, so
        // the sign-in section also gives up its space.
        TransitionSet set = new AutoTransition();
        set.setDuration(300L);
        TransitionManager.beginDelayedTransition(signUpLayout, set);
        signInLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showProgressDialog(String message) {
        // A new dialog is created only when none is showing, so a second call while one is open
        // keeps the first message. The user cannot cancel it; it closes only through
        // dismissProgressDialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        // Calling this when no dialog exists or none is showing does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void sendPhoneVerification() {
        com.android.volley.toolbox.StringRequest request;

        // The body is nested: the phone goes in an inner object under the key "data", giving
        // {"data":{"phone":...}}.
        JSONObject dataTop = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            dataTop.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The language code is passed to RequestFactory as the header argument of the request.
        String header = AppUtils.getLanguageCode(getActivity());
        request = RequestFactory.newBodyRequest(ApiUrls.checkDuplicatePhoneUrl, new PhoneVerifyResponseListener(this), new PhoneVerifyErrorListener(this), dataTop.toString(), header);

        // Only this call sends the request; the outcome arrives at one of the two listeners built
        // above.
        requestQueue.add(request);

    }

    /**
     * Builds the phone-provider sign-in intent, with the current phone and a fixed country code as
     * extras. Its result arrives in onActivityResult under request code 1456.
     */
    public final void launchAuthUi() {
        AuthUI.SignInIntentBuilder builder = (AuthUI.SignInIntentBuilder) AuthUI.getInstance().createSignInIntentBuilder();
        builder.setExtra("extra_local_phone", phone);
        builder.setExtra("extra_country_code", "93");
        builder.setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig[]{
            new AuthUI.IdpConfig.Builder("phone").build()
        }));
        Intent intent = builder.build();
        startActivityForResult(intent, 1456);
    }

    /**
     * Reads the phone field, not an argument. Empty text, or text that converts to an empty local
     * number, shows a toast and returns false. It runs on raw text from the click and key
     * listeners, and again on the normalized number in PhoneVerifyResponseListener.
     */
    public final boolean checkPhoneValid() {
        if (phone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        }

        // the number must convert to a local Afghan number
        if (AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phone)).isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void startAuthFlow() {
        launchAuthUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is dismissed before the request code is checked, so any returning result
        // closes a dialog that is still open.
        dismissProgressDialog();
        // result of the phone sign-in screen
        if (requestCode == 1456) {
            handleAuthResult(resultCode, data);
            return;
        }

        // result of the Account Kit login
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            if (loginResult != null && !loginResult.wasCancelled()) {
                if (loginResult.getError() != null) {
                    loginResult.getError().getErrorType().getMessage();
                } else {
                    AccessToken token = loginResult.getAccessToken();
                    loginResult.wasCancelled();
                    if (token != null) {
                        String message = "Success:" + token.getAccountId();
                        accountKitToken = token.getAccountId();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = permissions[0];
        int grantResult = grantResults[0];

        // Request code 1001 leads straight to startAuthFlow.
        if (requestCode == 1001) {
            startAuthFlow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the two values that onCreate restores after recreation.
        bundle.putBoolean("isChecking", checking);
        bundle.putString("phone", phone);
    }

}
