/*
 * Collects a security question, an answer and a password for registration, and hands them to
 * RegisterActivity.sendRegisterInfo once validateForm passes. Questions are fetched with Volley in
 * loadSecurityQuestions and shown through questionAdapter, which wraps the securityQuestions list.
 * That list and allQuestionsLoaded are saved in onSaveInstanceState and restored in onCreate, so a
 * recreated view can skip the request. Two broadcast receivers are registered in onResume and
 * unregistered in onPause. The terms text is fetched by loadAllSecurityQuestions and shown in the
 * nested TermsDialogFragment.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.RegisterActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.SecurityQuestion;

import app.adapters.SecurityQuestionAdapter;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpQuestionFragment extends Fragment implements View.OnClickListener
{

    public static final String tag = SignUpQuestionFragment.class.getSimpleName();

    public EditText answerInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public Button signUpButton;
    public ImageView refreshQuestionsButton;
    public CoordinatorLayout rootLayout;
    public TextView termsText;
    public Spinner questionSpinner;
    public String statusText = "";
    public ImageView passwordIcon;
    public ImageView confirmPasswordIcon;
    protected boolean registering = false;
    /**
     * Backs questionAdapter; it is restored from the saved state in onCreate before onCreateView
     * wraps it in the adapter.
     */
    public ArrayList<SecurityQuestion> securityQuestions = new ArrayList<>();
    protected MyApp app;
    protected NetworkManager volleyManager;
    protected SecurityQuestionAdapter questionAdapter;
    protected com.android.volley.RequestQueue requestQueue;
    protected AuthPrefs userSession;
    protected ProgressDialog progressDialog;
    protected Snackbar snackbar;
    protected boolean loadingQuestions;
    protected boolean allQuestionsLoaded;
    /**
     * Created once per fragment, so the same instances are registered in onResume and unregistered
     * in onPause; unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver updateReceiver = new TermsReceiver(SignUpQuestionFragment.this);
    private BroadcastReceiver questionLoadingReceiver = new SecurityQuestionReceiver(SignUpQuestionFragment.this);
    /**
     * Overwritten by each pattern check in isPasswordValid and matchesPasswordPattern, so it holds
     * only the last input tested.
     */
    private Matcher passwordMatcher;
    private Pattern passwordPattern;

    /**
     * Takes no arguments; all state comes from the app singletons in onCreate and from the saved
     * state.
     */
    public static SignUpQuestionFragment newInstance() {
        SignUpQuestionFragment fragment = new SignUpQuestionFragment();
        return fragment;
    }


    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAllQuestionLoaded", allQuestionsLoaded);
        outState.putParcelableArrayList("securityQuestions", securityQuestions);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app, session, Volley manager and queue are fetched here, before onCreateView, which
        // reaches requestQueue through loadSecurityQuestions.
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(getContext());
        volleyManager = NetworkManager.getInstance();
        requestQueue = volleyManager.getRequestQueue();
        // 8 to 20 characters with at least one digit, lower-case and upper-case letter and one of @#$%
        passwordPattern=Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,20})");
        // Restoring here, before onCreateView, means the adapter is built on the saved list rather
        // than the empty initial one.
        if (savedInstanceState != null)
        {
            allQuestionsLoaded = savedInstanceState.getBoolean("isAllQuestionLoaded");
            securityQuestions = savedInstanceState.getParcelableArrayList("securityQuestions");
        }
    }


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_sign_up2, viewGroup, false);
        signUpButton = (Button) rootView.findViewById(R.id.btnSignUp);
        questionSpinner = (Spinner) rootView.findViewById(R.id.spQuestions);
        answerInput = (EditText) rootView.findViewById(R.id.etAnswer);
        refreshQuestionsButton = (ImageView) rootView.findViewById(R.id.id_refresh_questions);
        passwordInput = (EditText) rootView.findViewById(R.id.etPassword);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.etConfirmPassword);
        rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.fullscreen_content);
        termsText = (TextView) rootView.findViewById(R.id.tvTermsConditions);
        passwordIcon = (ImageView) rootView.findViewById(R.id.ivPassword);
        confirmPasswordIcon = (ImageView) rootView.findViewById(R.id.ivConfirmPassword);

        // The refresh icon, the password fields and the terms text each get their own listener
        // class, given this fragment; only the sign-up button uses onClick.
        refreshQuestionsButton.setOnClickListener(new RefreshQuestionsClickListener(SignUpQuestionFragment.this));
        signUpButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new ClearButtonWatcher(SignUpQuestionFragment.this));

        confirmPasswordInput.addTextChangedListener(new VisibilityTextWatcher(SignUpQuestionFragment.this));
        questionSpinner.setFocusable(true);
        questionSpinner.setFocusableInTouchMode(true);
        termsText.setOnClickListener(new TermsClickListener(SignUpQuestionFragment.this));
        // The indefinite snackbar is only prepared here; this method does not show it.
        snackbar = Snackbar.make(rootLayout, R.string.security_question_not_loaded, Snackbar.LENGTH_INDEFINITE);

        questionAdapter = new SecurityQuestionAdapter(getActivity(), android.R.layout.simple_spinner_item, securityQuestions);
        questionSpinner.setAdapter(questionAdapter);

        // Questions are requested on a first creation, or after recreation when they were not yet
        // all loaded. Otherwise the list restored in onCreate is shown without a new request.
        if (bundle == null || !allQuestionsLoaded) {
            loadSecurityQuestions();
        }
        return rootView;
    }


    /**
     * The receivers are registered only while the fragment is resumed, and these calls pair with
     * the ones in onResume.
     */
    public void onPause() {
        MyApp.getAppInstance().unregisterReceiver(updateReceiver);
        MyApp.getAppInstance().unregisterReceiver(questionLoadingReceiver);
        super.onPause();
    }

    /**
     * Dismissing and dropping progressDialog makes showProgress build a new dialog next time.
     */
    public void onDestroy() {
        dismissProgress();
        progressDialog = null;
        super.onDestroy();
    }


    public void onResume() {
        super.onResume();
        MyApp.getAppInstance().registerReceiver(updateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsReceiver"));
        MyApp.getAppInstance().registerReceiver(questionLoadingReceiver, new IntentFilter("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
    }

    /**
     * Sends the form only when validateForm passes; the host activity must be a RegisterActivity,
     * otherwise the cast throws ClassCastException.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnSignUp && validateForm())
        {
            // The question is sent by the adapter's item id at the selected position, narrowed
            // from long to int.
            int selectedId = (int) questionAdapter.getItemId(questionSpinner.getSelectedItemPosition());
            String answer = answerInput.getText().toString();
            // The password goes out untrimmed, as typed.
            String password = passwordInput.getText().toString();
            ((RegisterActivity) getActivity()).sendRegisterInfo(selectedId, answer, password);
        }
    }

    /**
     * Checks run in order: question, answer, password pattern, then confirmation. The first
     * failure stops the rest. Fields are trimmed first, so an answer of only spaces counts as
     * empty; the password and its confirmation must also match as typed.
     */
    protected boolean validateForm() {
        if (!isQuestionSelected(questionSpinner.getSelectedItemPosition())) {
            return false;
        }

        if (!isAnswerEntered(answerInput.getText().toString().trim())) {
            return false;
        }

        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        if (!isPasswordValid(password)) {
            return false;
        }
        // The confirmation is matched on the fields as typed, the form onClick sends.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            Toast.makeText(MyApp.getAppInstance(), R.string.password_confirm_is_same, Toast.LENGTH_SHORT).show();
            return false;
        }
        // This compares the trimmed pair again, rejects an empty confirmation and re-runs the
        // pattern, so it returns true only when the trimmed strings are equal, non-empty and match
        // the pattern.
        return passwordsMatch(password, confirmPassword);
    }


    /**
     * Marks loading, broadcasts the loading-check action that questionLoadingReceiver listens for,
     * and queues a request in the app language; the reply goes to SecurityQuestionListener or
     * SecurityQuestionErrorListener.
     */
    void loadSecurityQuestions() {
        loadingQuestions = true;
        Intent intent1 = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent1);
        String appLanguage = AppUtils.getLanguageCode(getContext());
        // Only whether a session token exists is logged, not its value.
        AppUtils.logDebug(tag, "Token" + (userSession.getSessionToken() == null ? " missing" : " set"));
        com.android.volley.toolbox.StringRequest loadSecurityQuestionRequest = RequestFactory.newLangRequest(ApiUrls.getSecurityQuestionsUrl, new SecurityQuestionListener(SignUpQuestionFragment.this), new SecurityQuestionErrorListener(SignUpQuestionFragment.this), appLanguage);
        requestQueue.add(loadSecurityQuestionRequest);
    }


    /**
     * A new dialog is built only when none exists or the current one is hidden; while one is
     * showing, a call with other text keeps the old message.
     */
    void showProgress(String text) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or the dialog is already hidden.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The text travels in the arguments under "data", which TermsDialogFragment reads in
     * onCreateDialog; using the child fragment manager ties the dialog to this fragment.
     */
    void showTermsDialog(String termsString) {
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", termsString);
        termsDialogFragment.setArguments(bundle);
        termsDialogFragment.show(getChildFragmentManager(), null);
    }


    /**
     * A spinner with no selection, such as one with an empty adapter, reports -1, which fails
     * here.
     */
    private boolean isQuestionSelected(int position) {
        if (position < 0) {
            Toast.makeText(MyApp.getAppInstance(), R.string.select_security_question, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Receives the answer already trimmed by validateForm.
     */
    private boolean isAnswerEntered(String answer) {
        if (answer.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_answer, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Unlike isPasswordConfirmed, this shows a toast for the first check that fails.
     */
    private boolean passwordsMatch(String password, String confirmPassword) {
        if (!password.equals(confirmPassword)) {
            Toast.makeText(MyApp.getAppInstance(), R.string.password_confirm_is_same, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (confirmPassword.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.confirm_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        return matchesPasswordPattern(password);
    }

    /**
     * Runs the same three checks as passwordsMatch without toasts: ("Abcdef1@", "Abcdef1@") gives
     * true, while ("Abcdef1@", "") or ("abcdef1@", "abcdef1@") gives false.
     */
    boolean isPasswordConfirmed(String password, String confirmPassword) {
        return password.equals(confirmPassword) && !confirmPassword.isEmpty() && matchesPasswordPattern(password);
    }



    /**
     * matches() tests the whole input, so the length must be 8 to 20. "Abcdef1@" passes, the same
     * string plus thirteen more letters (21 characters) fails, and "Abcdefg1" fails for lacking
     * one of @#$%.
     */
    private boolean isPasswordValid(String password) {
        passwordMatcher = passwordPattern.matcher(password);
        if (passwordMatcher.matches()) {
            return true;
        }
        Toast.makeText(app,
                "Password must be at least 8 digit long.\n must contains one lowercase characters\n must contains one uppercase characters \n must contains one digit from 0-9 \n must contains one special symbols in the list \"@#$%\"",Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * Toast-free form of isPasswordValid, used by passwordsMatch and isPasswordConfirmed.
     */
    boolean matchesPasswordPattern(String password){
        passwordMatcher = passwordPattern.matcher(password);
        if (passwordMatcher.matches())
            return true;
        return false;
    }

    /**
     * Shows a non-cancellable progress dialog and queues a request for the terms-and-conditions
     * URL in the app language; TermsResponseListener and TermsErrorListener receive the reply.
     */
    void loadAllSecurityQuestions() {
        showProgress(getString(R.string.loading_contents));
        String appLanguage = AppUtils.getLanguageCode(getActivity());
        com.android.volley.toolbox.StringRequest loadAllSecurityQuestionRequest = RequestFactory.newLangRequest(ApiUrls.getTermsCondsUrl,
                new TermsResponseListener(SignUpQuestionFragment.this),
                new TermsErrorListener(SignUpQuestionFragment.this),
                appLanguage);
        requestQueue.add(loadAllSecurityQuestionRequest);
    }

    /**
     * Dialog that shows the terms HTML passed in the "data" argument, with a close icon.
     */
    public static class TermsDialogFragment extends DialogFragment {
        private String termsHtml = "";


        /**
         * DialogFragment calls this before setupDialog, so termsHtml is taken from the arguments
         * before setupDialog renders it; without arguments it stays empty.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The no-title feature must be requested before setupDialog sets the content view.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (getArguments() != null) {
                termsHtml = getArguments().getString("data");
            }
            return dialog;
        }

        /**
         * setupDialog is a restricted support-library API, hence the lint suppression; it builds
         * the dialog's content from layout_terms_conditions.
         */
        @SuppressLint("RestrictedApi")
        public void setupDialog(Dialog dialog, int style) {
            super.setupDialog(dialog, style);

            View terms_conditions_view = View.inflate(getContext(), R.layout.layout_terms_conditions, null);

            ImageView close = (ImageView) terms_conditions_view.findViewById(R.id.imageview_close);

            TextView tvTermsConditionsText = (TextView) terms_conditions_view.findViewById(R.id.TermsConditionsText);
            // Android N (API 24) and later take the flag argument; older versions use the
            // one-argument fromHtml.
            tvTermsConditionsText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(termsHtml,Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(termsHtml));

            close.setOnClickListener(v -> TermsDialogFragment.this.dismiss());

            dialog.setContentView(terms_conditions_view);

        }

    }
}
