/*
 * Lets a signed-in user replace their security question and answer, but only after a password
 * check. onCreate restores the check and loading flags and the question list from saved state,
 * binds that list to the spinner, and then does one of three things: prompt for the password, show
 * a progress dialog, or fetch the questions. The password is sent to the check-password endpoint,
 * and the update button later posts the chosen question id, the answer and the stored password to
 * the change endpoint. Each stage sends a broadcast that the receiver picks up while the activity
 * is started. The static helpers at the end expose these steps for code that holds only the
 * activity reference.
 */
package af.hesab.app.merchant.activities;

import app.adapters.SecurityQuestionAdapter;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.ChangeSecurityQuestionCancelListener;
import app.merchant.callbacks.ChangeSecurityQuestionErrorListener;
import app.merchant.callbacks.ChangeSecurityQuestionLoadErrorListener;
import app.merchant.callbacks.ChangeSecurityQuestionReceiver;
import app.merchant.callbacks.ChangeSecurityQuestionsResponseListener;
import app.merchant.callbacks.CheckPasswordListener;
import app.merchant.callbacks.SecurityQuestionErrorListener;
import app.merchant.callbacks.SecurityQuestionResponseListener;
import app.merchant.callbacks2.PasswordPromptCallback;
import af.hesab.app.merchant.model.SecurityQuestion;
import app.merchant.ui.CheckPasswordDialogFragment;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSecurityQuestionActivity extends AppCompatActivity implements
        View.OnClickListener, PasswordPromptCallback {
    public static final String TAG = ChangeSecurityQuestionActivity.class
            .getSimpleName();
    public AuthPrefs session;
    public Button cancelButton;
    public Button updateButton;
    public EditText answerField;
    public Spinner questionSpinner;
    public SecurityQuestionAdapter questionAdapter;
    public RequestQueue requestQueue;
    public NetworkManager component;
    /**
     * Gates the update button and decides in onCreate whether to prompt, wait or load; only its
     * restored value is read here.
     */
    public boolean isAuthenticated = false;
    /**
     * Set in verifyPassword so a second check cannot start while one is in flight. It is saved so
     * that a recreated screen shows progress instead of a fresh prompt.
     */
    public boolean isAuthenticating = false;
    public boolean isSubmitting = false;
    /**
     * Holds the checked password for the update payload. It is set through setPassword and saved
     * with the instance state, so it still holds the checked password after recreation.
     */
    public String password;
    public CheckPasswordDialogFragment passwordDialog;
    // whether all security questions have been loaded
    public boolean isAllQuestionsLoaded = false;
    // whether the security questions are being loaded
    public boolean isLoadingQuestions = false;
    /**
     * Backs the spinner adapter; onCreate replaces this list with the restored one before the
     * adapter is built, so both always share the same instance.
     */
    public ArrayList<SecurityQuestion> questions;
    public FrameLayout questionsLayout;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public MyApp app;
    public String userId;
    public String token;
    /**
     * Built once in the constructor, registered in onStart and unregistered in onStop, so
     * broadcasts sent while the screen is stopped are not handled by it.
     */
    public BroadcastReceiver receiver;

    /**
     * These fields are set before onCreate runs. password starts as an empty string, so the
     * payload and saved state hold "" rather than null until setPassword is called.
     */
    public ChangeSecurityQuestionActivity() {
        // initialize variables and list
        password = "";
        questions = new ArrayList<SecurityQuestion>();
        receiver = new ChangeSecurityQuestionReceiver(
                ChangeSecurityQuestionActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        // Runs before setContentView, so any locale it applies is in place when the layout and its
        // strings are inflated.
        app.applyStoredLanguage();
        setContentView(R.layout.activity_change_security_question);
        component = NetworkManager.getInstance();
        requestQueue = component.getRequestQueue();
        answerField = findViewById(R.id.etnewanswer);
        session = AuthPrefs.getInstance(this);
        cancelButton = findViewById(R.id.btnnewcancel);
        updateButton = findViewById(R.id.btnnewupdate);
        questionSpinner = findViewById(R.id.spnewquestions);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_security_question_text);
        rootLayout = findViewById(R.id.rlchangesecurityquestion);
        questionSpinner.setFocusable(true);
        questionSpinner.setFocusableInTouchMode(true);
        // String concatenation turns whatever getUserId returns into text, e.g. 42 becomes "42".
        userId = "" + session.getUserId();
        token = session.getSessionToken();
        questionsLayout = findViewById(R.id.flnewquestions);
        // These keys must match the ones written in onSaveInstanceState; a missing boolean reads
        // as false and a missing password as "".
        if (savedInstanceState != null) {
            isAuthenticated = savedInstanceState
                    .getBoolean("is_authenticated");
            isAuthenticating = savedInstanceState
                    .getBoolean("is_authenticating");
            isAllQuestionsLoaded = savedInstanceState
                    .getBoolean("is_allquestionloaded");
            questions = savedInstanceState
                    .getParcelableArrayList("all_securityquestions");
            password = savedInstanceState.getString("password", "");
        }
        // initialize adapter
        questionAdapter = new SecurityQuestionAdapter(this,
                android.R.layout.simple_spinner_item, questions);
        // set adapter
        questionSpinner.setAdapter(questionAdapter);
        // The three cases: not checked and not checking opens the password dialog; checking shows
        // the "checking" progress; checked but questions not loaded starts the fetch. If the
        // questions are already loaded, nothing is requested and the spinner shows the restored
        // list.
        if (!isAuthenticated) {
            if (!isAuthenticating) {
                showPasswordDialog();
            } else {
                showProgressDialog(getString(R.string.cheking_your_password));
            }
        } else {
            if (!isAllQuestionsLoaded) {
                loadSecurityQuestionsRequest();
            }
        }
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super result is still returned after onBackPressed, even for the home item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * isLoadingQuestions and isSubmitting are not written here, so they return to their defaults
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys mirror those read back in onCreate.
        savedInstanceState.putBoolean("is_authenticated", isAuthenticated);
        savedInstanceState.putBoolean("is_authenticating", isAuthenticating);
        savedInstanceState.putBoolean("is_allquestionloaded",
                isAllQuestionsLoaded);
        savedInstanceState.putParcelableArrayList("all_securityquestions",
                questions);
        savedInstanceState.putString("password", password);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the three actions this activity itself sends, from verifyPassword,
        // updateSecurityQuestion and loadSecurityQuestionsRequest.
        IntentFilter filter = new IntentFilter(
                "af.hesab.app.merchant.ChangeSecurityQuestionUI");
        filter.addAction("af.hesab.app.merchant.ChangeSecurityQuestionRequestedUI");
        filter.addAction("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * PasswordPromptCallback hook; it closes the screen.
     */
    @Override
    public void onPasswordCancelled() {
        finish();
    }

    /**
     * Called by the password dialog; an empty entry only shows a toast and leaves the dialog flow
     * as it is.
     */
    @Override
    public void onPasswordEntered(String password) {
        // Comparing to "" ignoring case is just an emptiness test; a password of spaces still goes
        // on to verifyPassword.
        if (!password.equalsIgnoreCase("")) {
            verifyPassword(password);
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_entered_anything_text_a,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void verifyPassword(String pass) {
        // Guards against a duplicate check; the flag is not cleared here.
        if (!isAuthenticating) {
            isAuthenticating = true;
            sendBroadcast(new Intent("af.hesab.app.merchant.ChangeSecurityQuestionUI"));

            // encrypt data
            JSONObject dataJson = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // Builds {"userid": ..., "password": ...}, encrypts its text with the session key and
            // wraps the result as {"data": ciphertext}. If a put fails, the exception is printed
            // and the request is still sent with whatever the outer object holds.
            try {
                dataJson.put("userid", session.getUserId());
                dataJson.put("password", pass);
                String encryptedData = app.encryptWithSessionKey(dataJson
                        .toString());
                jsonObject.put("data", encryptedData);
                AppUtils.logDebug(TAG, encryptedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String appLangId = AppUtils.getLanguageCode(ChangeSecurityQuestionActivity.this);
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            // This step comes before getNewKeyRsa is read, so the request is built with whatever
            // value that step left in the session.
            rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
            String newkeyRsa = session.getNewKeyRsa();
            String token = session.getSessionToken();
            // The plain password goes to the success listener together with the activity; the
            // error listener gets only the activity.
            StringRequest request = RequestFactory
                    .newMerchantUploadRequest(ApiUrls.checkPasswordUrl,
                            new CheckPasswordListener(
                                    ChangeSecurityQuestionActivity.this, pass),
                            new ChangeSecurityQuestionErrorListener(
                                    ChangeSecurityQuestionActivity.this),
                            jsonObject.toString(), appLangId, newkeyRsa, token);
            requestQueue.add(request);
        }
    }

    public final void showProgressDialog(String message) {
        // set message of the dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "isNotNull");
        } else {
            progressDialog = new ProgressDialog(this);
            // Back can cancel the dialog but a touch outside cannot; cancelling is handed to the
            // cancel listener, which receives this activity.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(new ChangeSecurityQuestionCancelListener(
                    ChangeSecurityQuestionActivity.this));
            // show dialog on screen
            progressDialog.show();
        }
    }

    /**
     * A new fragment is created on every call and shown under the tag "checkPassword", with a
     * fixed English title passed in its arguments.
     */
    public final void showPasswordDialog() {
        passwordDialog = new CheckPasswordDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Enter your password");
        passwordDialog.setArguments(args);
        passwordDialog.show(getSupportFragmentManager(), "checkPassword");
    }

    // this method will sent request to server to get Security question.
    public final void loadSecurityQuestionsRequest() {
        // Marked as loading before the request is queued; this method does not reset the flag.
        isLoadingQuestions = true;
        sendBroadcast(new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
        String appLangId = AppUtils.getLanguageCode(getApplicationContext());
        // Only the language code goes with this request: no token, user id or encrypted body.
        StringRequest request = RequestFactory.newLangRequest(
                ApiUrls.getSecurityQuestionsUrl,
                new ChangeSecurityQuestionsResponseListener(
                        ChangeSecurityQuestionActivity.this),
                new ChangeSecurityQuestionLoadErrorListener(
                        ChangeSecurityQuestionActivity.this), appLangId);
        requestQueue.add(request);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the selected question and the typed answer, then posts {"userid", "password",
     * "questionId", "newAnswer"} encrypted with the session key to the change endpoint. It is
     * reached only from the update button, and only after the check has passed.
     */
    public final void updateSecurityQuestion() {
        isSubmitting = false;
        sendBroadcast(new Intent("af.hesab.app.merchant.ChangeSecurityQuestionRequestedUI"));
        // create map of parameters
        Map<String, String> params = new HashMap<String, String>();
        // get user id
        params.put(app.encryptString("userid"),
                app.encryptString("" + userId));
        // get security token
        params.put(app.encryptString("token"), session.getSessionToken());

        // get selected questions id
        int questionId = (int) questionAdapter.getItemId(questionSpinner
                .getSelectedItemPosition());
        // get answer
        String answer = answerField.getText().toString();
        // set parameters
        params.put(app.encryptString("questionid"),
                app.encryptString("" + questionId));
        params.put(app.encryptString("newAnswer"), app.encryptString(answer));
        // encrypt data
        JSONObject dataJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            dataJson.put("userid", session.getUserId());
            // This holds the value stored through setPassword, or "" if it was never set.
            dataJson.put("password", password);
            dataJson.put("questionId", "" + questionId);
            dataJson.put("newAnswer", answer);
            String encryptedData = app.encryptWithSessionKey(dataJson
                    .toString());
            jsonObject.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String appLangId = AppUtils.getLanguageCode(ChangeSecurityQuestionActivity.this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String newkeyRsa = session.getNewKeyRsa();
        String token = session.getSessionToken();
        // create a request
        StringRequest request = RequestFactory
                .newMerchantUploadRequest(ApiUrls.changeSecurityQuUrl,
                        new SecurityQuestionResponseListener(
                                ChangeSecurityQuestionActivity.this),
                        new SecurityQuestionErrorListener(
                                ChangeSecurityQuestionActivity.this),
                        jsonObject.toString(), appLangId, newkeyRsa, token);
        // add request to queue
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnnewupdate:
                // Until the check has passed, a tap on update does nothing and shows no message.
                if (isAuthenticated)
                    updateSecurityQuestion();
                break;
            case R.id.btnnewcancel:
                finish();
                break;
        }
    }

    public static void dismissProgress(ChangeSecurityQuestionActivity activity) {
        activity.dismissProgressDialog();
    }

    public static void showProgress(ChangeSecurityQuestionActivity activity,
                                    String message) {
        activity.showProgressDialog(message);
    }

    /**
     * Returns the same string it stores, so a caller can use the value inline.
     */
    public static String setPassword(ChangeSecurityQuestionActivity activity,
                                     String password) {
        activity.password = password;
        return password;
    }

    public static void loadSecurityQuestions(
            ChangeSecurityQuestionActivity activity) {
        activity.loadSecurityQuestionsRequest();
    }

    public static String getTag() {
        return TAG;
    }
}
