/*
 * Runs the security-question step of a password reset. It fetches the question list for the device
 * language into a spinner, wires the submit button to SecurityAnswerSubmitListener, and reports a
 * chosen position and question to the host through IntStringCallback. Loading is signalled by an
 * app-wide broadcast that SecurityQuestionLoadReceiver handles while the fragment is resumed. The
 * fetched list and a loaded flag survive recreation through the saved state, and static wrappers
 * let helper classes reach the fragment's checks and progress dialog.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.SecurityQuestion;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.adapters.SecurityQuestionAdapter;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.merchant.callbacks2.IntStringCallback;
import app.network.ApiUrls;
import app.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecurityQuestionFragment extends Fragment {
    public static final String TAG = "Ab";
    public LinearLayout contentLayout;
    public Button resetButton;
    /**
     * Saved and restored together with the list. When true after recreation, onCreateView skips
     * the fetch.
     */
    public boolean isAllQuestionsLoaded;
    public SecurityQuestionAdapter questionAdapter;
    public Spinner questionSpinner;
    public EditText answerInput;
    public IntStringCallback listener;
    /**
     * Set when a fetch starts; while it is true, onResume sends the loading broadcast again.
     */
    public boolean isLoadingQuestions;
    public boolean enabled = true;
    public ProgressDialog progressDialog;
    public AuthPrefs prefs;
    public com.android.volley.RequestQueue requests;
    public NetworkManager api;
    public MyApp app;
    /**
     * Holds one entry whose key and value are app.encryptString of "lang" and of the language
     * code.
     */
    public Map<String, String> translations = new HashMap<>();
    /**
     * Adapter data for the spinner. onCreate may replace it with the saved list before the adapter
     * wraps it.
     */
    public ArrayList<SecurityQuestion> securityQuestions = new ArrayList<>();
    public BroadcastReceiver loadingReceiver = new SecurityQuestionLoadReceiver(this);

    /**
     * Static wrappers that delegate to the instance methods, for helper classes that are given
     * this fragment.
     */
    public static void dismissProgress(SecurityQuestionFragment fragment) {
        fragment.dismissProgress();
    }

    public static void showProgress(SecurityQuestionFragment fragment, String msg) {
        fragment.showProgress(msg);
    }

    public static boolean isQuestionSelected(SecurityQuestionFragment fragment, int pos) {
        return fragment.isQuestionSelected(pos);
    }

    public static void loadSecurityQuestions(SecurityQuestionFragment fragment) {
        fragment.loadSecurityQuestions();
    }

    public static boolean isAnswerEntered(SecurityQuestionFragment fragment, String answer) {
        return fragment.isAnswerEntered(answer);
    }

    public static String getLogTag() {
        return TAG;
    }

    public static SecurityQuestionFragment newInstance() {
        SecurityQuestionFragment fragment = new SecurityQuestionFragment();
        return fragment;
    }

    /**
     * Reports the chosen position and question text to the host while it is still attached.
     */
    public void notifyQuestionSelected(int pos, String question) {
        if (listener != null) {
            listener.onIdAndName(pos, question);
        }
    }

    /**
     * A new dialog is made only when none is showing, so a second call while one is up keeps the
     * first message. The dialog is non-cancelable and stays until dismissProgress.
     */
    public final void showProgress(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Negative positions fail with a toast. Example: -1 returns false, 0 returns true.
     */
    public final boolean isQuestionSelected(int pos) {
        if (pos < 0) {
            Toast.makeText(MyApp.getAppInstance(), R.string.select_security_question, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only an empty string fails; text made of spaces counts as entered.
     */
    public final boolean isAnswerEntered(String answer) {
        if (answer.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_answer, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Marks a load as in progress, broadcasts the loading action on the application context, and
     * queues a language-tagged request on the shared Volley queue. The request's listeners receive
     * this fragment.
     */
    public final void loadSecurityQuestions() {
        isLoadingQuestions = true;

        final Intent showLoading = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(showLoading);

        final String langCode =  AppUtils.getLanguageCode(getContext());

        final com.android.volley.toolbox.StringRequest request = RequestFactory.newLangRequest(ApiUrls.SECURITY_QUESTIONS, new SecurityQuestionsResponseListener(this), new SecurityQuestionsErrorListener(this), langCode);
        requests.add(request);
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntStringCallback) {
            listener = (IntStringCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CheckSecurityQuestionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        prefs = AuthPrefs.getInstance(getContext());
        api = NetworkManager.getInstance();
        requests = api.getRequestQueue();

        translations.put(app.encryptString("lang"), app.encryptString(AppUtils.getLanguageCode(getContext())));

        // onCreate runs before onCreateView, so the restored list becomes the adapter data and
        // reloading is skipped once all questions had loaded.
        if (savedInstanceState != null) {
            isAllQuestionsLoaded = savedInstanceState.getBoolean("isAllQuestionLoaded");
            securityQuestions = savedInstanceState.getParcelableArrayList("securityQuestions");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_reset_password_step3a, container, false);
        answerInput = (EditText) rootView.findViewById(R.id.etAnswer);
        questionSpinner = (Spinner) rootView.findViewById(R.id.spQuestions);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fullscreen_content);
        resetButton = (Button) rootView.findViewById(R.id.btnResetPassword);
        resetButton.setOnClickListener(new SecurityAnswerSubmitListener(this));

        questionSpinner.setFocusable(true);
        questionSpinner.setFocusableInTouchMode(true);

        questionAdapter = new SecurityQuestionAdapter(getActivity(), android.R.layout.simple_spinner_item, securityQuestions);
        questionSpinner.setAdapter(questionAdapter);

        // A fresh start fetches. A recreated fragment reuses the saved list once all questions
        // had loaded, and fetches again otherwise.
        if (savedInstanceState == null || !isAllQuestionsLoaded) {
            loadSecurityQuestions();
        }

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        // Dismisses and clears the dialog, so the next showProgress builds a new one.
        dismissProgress();
        progressDialog = null;
        // Unregistered on the same application context it was registered on in onResume, keeping
        // the calls paired.
        MyApp.getAppInstance().unregisterReceiver(loadingReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.getAppInstance().registerReceiver(loadingReceiver, new IntentFilter("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
        // loadSecurityQuestions first runs from onCreateView, before the registration above, so
        // its broadcast would be missed. Resending it lets the receiver react.
        if (isLoadingQuestions) {
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate.
        outState.putBoolean("isAllQuestionLoaded", isAllQuestionsLoaded);
        outState.putParcelableArrayList("securityQuestions", securityQuestions);
    }
}
