/*
 * Lets the stored user reset the account password after two checks: the password typed into a
 * dialog is sent encrypted to the server, and then the phone number is verified through AuthUI's
 * phone provider. Security questions are requested over Volley into a spinner at every creation.
 * Replies come back through callback and listener objects that hold this activity and use its
 * public fields, and through broadcasts that verifyPassword and loadSecurityQuestions send to the
 * two receivers registered in onStart. A successful phone check posts OpenResetPasswordRunnable,
 * and a result under request code 2 carrying newPassword is sent to the forgot-password endpoint.
 * The authentication flags and the question list are saved across recreation.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.firebase_auth.AuthUI;
import af.hesab.app.merchant.firebase_auth.IdpResponse;
import af.hesab.app.merchant.model.SecurityQuestion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SecurityQuestionAdapter;
import app.merchant.callbacks.AccountPasswordCheckReceiver;
import app.merchant.callbacks.AccountSecurityQuestionReceiver;
import app.merchant.callbacks.AccountSettingsCancelListener;
import app.merchant.callbacks.AccountSettingsErrorCallback;
import app.merchant.callbacks.AccountSettingsErrorListener;
import app.merchant.callbacks.AccountSettingsSecurityErrorListener;
import app.merchant.callbacks.AccountSettingsSecurityQuestionsCallback;
import app.merchant.callbacks.CheckPasswordCallback;
import app.merchant.callbacks.OpenResetPasswordRunnable;
import app.merchant.callbacks.PasswordUpdateCallback;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks2.PasswordPromptCallback;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.merchant.ui.CheckPasswordDialogFragment;

import android.support.v7.app.AppCompatActivity;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.facebook.accountkit.AccountKit;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingsActivity extends AppCompatActivity implements View.OnClickListener, PasswordPromptCallback {

    public static final String TAG = AccountSettingsActivity.class.getSimpleName();
    public static String getTag(){
        return TAG;
    }
    /**
     * Static, so shared by every instance; onClick acts only when it is 1, which is its starting
     * value.
     */
    public static int resetMode = 1;
    public EditText answerField;
    public Button resetButton;
    public CoordinatorLayout rootLayout;
    public TextView phoneText,messageText;
    /**
     * phone comes from preferences and is both displayed and sent with a reset; accountToken takes
     * the account id of a successful login under request code 1.
     */
    public String phone = "", accountToken;
    public Spinner questionSpinner;
    public MyApp app;
    public ProgressDialog progressDialog;
    public NetworkManager dataManager;
    public RequestQueue requestQueue;
    public AuthPrefs preferences;
    public SecurityQuestionAdapter questionAdapter;
    public ArrayList<SecurityQuestion> securityQuestions = new ArrayList<>();
    public LinearLayout securityQuestionLayout;
    public Animation moveUpAnimation, moveDownAnimation;
    public String password = "";
    /**
     * Set just before the reset request is queued and cleared at the top of onActivityResult; case
     * 2 starts a reset only while it is false.
     */
    public boolean requesting = false;
    public String smsPermission = Manifest.permission.READ_SMS;
    public CheckPasswordDialogFragment passwordDialog;
    /**
     * The first three are saved in onSaveInstanceState and all four start false on a fresh launch;
     * isAuthenticating also keeps verifyPassword from sending a second check.
     */
    public boolean isAuthenticated,isAuthenticating,allQuestionsLoaded,loadingQuestions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();

        setContentView(R.layout.activity_account_settings);

        dataManager = NetworkManager.getInstance();
        requestQueue = dataManager.getRequestQueue();

        preferences = AuthPrefs.getInstance(this);
        phone = preferences.getUserPhone();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.change_password_text));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the flags and questions come back from the keys written in
        // onSaveInstanceState; on a fresh start the field defaults apply.
        if(savedInstanceState != null){
            isAuthenticated = savedInstanceState.getBoolean("is_authenticated");
            isAuthenticating = savedInstanceState.getBoolean("is_authenticating");
            allQuestionsLoaded = savedInstanceState.getBoolean("is_allquestionloaded");
            securityQuestions = savedInstanceState.getParcelableArrayList("all_securityquestions");
        }
        // Until authenticated, show the password prompt, or, if a check was in flight when the
        // activity was recreated, a progress dialog instead so the prompt does not appear again.
        if (!isAuthenticated) {
            if (!isAuthenticating) {
                showPasswordDialog();
            } else {
                showProgress(getString(R.string.checking_password));
            }
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootActivitySettings);
        securityQuestionLayout = (LinearLayout)findViewById(R.id.llSecurityQuestion);
        answerField = (EditText)findViewById(R.id.etAnswer);
        questionSpinner = (Spinner)findViewById(R.id.spQuestions);
        phoneText = (TextView)findViewById(R.id.tvPhone);
        messageText = (TextView)findViewById(R.id.tvMessage);
        resetButton = (Button)findViewById(R.id.btnResetPassword);
        // Built once here and reused by showSnackbar, which only swaps text and duration;
        // rootLayout has to be found before this line.
        snackbar = Snackbar.make(rootLayout, "", Snackbar.LENGTH_SHORT);
        String phoneInInternationalFormat = "+93 "+AppUtils.groupWithSpacesBy3(phone);
        phoneText.setText(phoneInInternationalFormat);
        resetButton.setOnClickListener(this);
        moveDownAnimation = AnimationUtils.loadAnimation(this, R.anim.move_down);
        moveUpAnimation = AnimationUtils.loadAnimation(this, R.anim.move_up);
        // The adapter is bound to securityQuestions, restored or empty, and questions are
        // requested again on every creation even when restored ones exist.
        questionAdapter = new SecurityQuestionAdapter(this,android.R.layout.simple_spinner_item,securityQuestions);
        questionSpinner.setAdapter(questionAdapter);
        loadSecurityQuestions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle data = getIntent().getExtras();
        // Receivers are registered only when the launching intent has CHANGEPASSWORD set to true;
        // onStop reads the same extra, so registration and unregistration stay paired. The intent
        // must carry extras, or getExtras() returns null here.
        if (data.getBoolean("CHANGEPASSWORD")) {
            IntentFilter iR = new IntentFilter("af.hesab.app.merchant.CheckPasswordforResetPasswordUI");
            registerReceiver(passwordCheckReceiver, iR);
            registerReceiver(questionLoadingReceiver, new IntentFilter("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        Bundle data = getIntent().getExtras();
        if (data.getBoolean("CHANGEPASSWORD")) {
            unregisterReceiver(passwordCheckReceiver);
            unregisterReceiver(questionLoadingReceiver);
        }
    }

    /**
     * Built at construction with this activity; it is registered for the action that
     * verifyPassword broadcasts.
     */
    public BroadcastReceiver passwordCheckReceiver = new AccountPasswordCheckReceiver(this);

    /**
     * Registered for the action that loadSecurityQuestions broadcasts.
     */
    public BroadcastReceiver questionLoadingReceiver = new AccountSecurityQuestionReceiver(this);

    public final void verifyPassword(String password) {
        // Only one check at a time: a call while isAuthenticating is true does nothing, and the
        // flag is set before the broadcast goes out.
        if (!isAuthenticating) {
            isAuthenticating = true;
            sendBroadcast(new Intent("af.hesab.app.merchant.CheckPasswordforResetPasswordUI"));
            JSONObject jsonParams = new JSONObject();
            JSONObject newParam = new JSONObject();
            try {
                jsonParams.put("userid", preferences.getUserId());
                jsonParams.put("password", password);
                // The JSON holding userid and password is encrypted with the app's session key and
                // sent as the single "data" field; if a put throws, the error is printed and
                // whatever was built is still sent.
                String dataEnc = app.encryptWithSessionKey(jsonParams.toString());
                newParam.put("data", dataEnc);
                AppUtils.logDebug(getTag(),dataEnc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String lang = AppUtils.getLanguageCode(this);

            // encryptAndStore runs with the new AES key and the session key before the new RSA key
            // and the session token are read from preferences and passed to the request.
            RsaKeyEncryptor enc = new RsaKeyEncryptor();
            enc.encryptAndStore(preferences.getNewKeyAes(), getApplication(), preferences.getSessionKey());

            String rsaKeyNew = preferences.getNewKeyRsa();
            String sessionToken = preferences.getSessionToken();

            // CheckPasswordCallback receives the plain password along with this activity; the
            // error callback receives only the activity.
            StringRequest request = RequestFactory.newMerchantUploadRequest(
                    ApiUrls.checkPasswordUrl, new CheckPasswordCallback(AccountSettingsActivity.this, password),
                    new AccountSettingsErrorCallback(AccountSettingsActivity.this), newParam.toString(),
                    lang, rsaKeyNew, sessionToken);
            requestQueue.add(request);
        }
    }

    public final void showProgress(String message) {
        // If a dialog is already showing it is kept and only logged, so its message is not
        // replaced.
        if (progressDialog != null && progressDialog.isShowing())
            Log.d(TAG, "isNotNull");
        else {
            progressDialog = new ProgressDialog(AccountSettingsActivity.this);
            // The back key cancels the dialog and runs AccountSettingsCancelListener; outside
            // touches do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(new AccountSettingsCancelListener(AccountSettingsActivity.this));
            progressDialog.show();
        }
    }

    public Snackbar snackbar;

    public final void showSnackbar(String message) {
        snackbar.setText(message);
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public boolean messageShown = false;
    public final void showMessage(String message){
        // After the first call, each message slides up and then down again with the new text; the
        // very first one only slides down.
        if (messageShown)
            messageText.startAnimation(moveUpAnimation);
        else messageShown = true;
        messageText.setText(message);
        messageText.startAnimation(moveDownAnimation);
    }

    public final void showPasswordDialog(){
        passwordDialog = new CheckPasswordDialogFragment();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("title", "Enter your password");
        passwordDialog.setArguments(dialogBundle);
        passwordDialog.show(getSupportFragmentManager(),"checkPassword");
    }

    public final void resetPassword(String newPassword){
        JSONObject params = new JSONObject();
        JSONObject newParams = new JSONObject();
        // Unlike verifyPassword, the phone and new password go as a nested JSON object under
        // "data" and are not passed through encryptWithSessionKey.
        try {
            params.put("phone", phone);
            params.put("newPassword", newPassword);
            newParams.put("data", params);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        String lang = AppUtils.getLanguageCode(this);
        requesting = true;
        StringRequest request = RequestFactory.newBodyRequest(
                ApiUrls.forgotPasswordUrl,
                new PasswordUpdateCallback(this),
                new AccountSettingsErrorListener(this),newParams.toString(),lang
        );
        requestQueue.add(request);
    }

    public final void loadSecurityQuestions(){
        // loadingQuestions is set and the loading broadcast sent before the request is queued;
        // both listeners receive this activity to take the reply.
        loadingQuestions = true;
        sendBroadcast(new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
        String lang = AppUtils.getLanguageCode(getApplicationContext());
        StringRequest httpRequest = RequestFactory.newLangRequest(ApiUrls.getSecurityQuestionsUrl
                ,new AccountSettingsSecurityQuestionsCallback(this),
                new AccountSettingsSecurityErrorListener(this),lang);
        requestQueue.add(httpRequest);
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public final void launchAccountKitLogin() {
        Log.d("start: ", "3yes");
        // Build the config
        AuthUI.SignInIntentBuilder authUiBuilder = AuthUI.getInstance().createSignInIntentBuilder();
        // The stored local phone and a country code are passed as extras, and only the phone
        // provider is offered.
        authUiBuilder.setExtra("extra_local_phone", phone);
        authUiBuilder.setExtra("extra_country_code", "93");
        authUiBuilder.setAvailableProviders(Arrays.asList(
                new AuthUI.IdpConfig.Builder("phone").build())
        );
        // Request code can be checked in callback of startActivityForResult
        startActivityForResult(authUiBuilder.build(), 1456);
    }
    public final void startPhoneVerification() {
        Log.d("start: ", "2yes");
        launchAccountKitLogin();
    }

    // Callback to handle Account Kit response
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result clears requesting and closes any progress dialog before it is routed.
        requesting = false;
        hideProgress();
        // Code 1456 goes to handleAuthResult whatever the result code; other codes are handled
        // only on RESULT_OK.
        if (requestCode == 1456) {
            handleAuthResult(resultCode, data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1 :
                    AppUtils.logDebug(TAG,"requestcode");
                    AppUtils.logDebug(TAG,"resultCode");
                    final AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);

                    String toastMessage;
                    // Code 1: a missing or cancelled login result, or one with an error, ends
                    // without storing a token; a login with an access token stores its account id
                    // in accountToken.
                    if (loginResult == null || loginResult.wasCancelled()) {
                        toastMessage = getString(R.string.login_cancelled);
                    } else if (loginResult.getError() != null) {
                        loginResult.getError().getErrorType().getMessage();
                        return;
                    } else {
                        final AccessToken accessToken = loginResult.getAccessToken();
                        loginResult.wasCancelled();
                        if (accessToken != null) {
                            toastMessage = "Success:" + accessToken.getAccountId();
                            accountToken = accessToken.getAccountId();
                            if(requesting) return;
                        } else {
                            toastMessage = getString(R.string.unknown_resource_type);
                        }
                    }
                    break;
                case 2 :
                    // Code 2: without a newPassword extra the user is asked to use a security
                    // question; with a non-null one, a reset is sent unless a request is marked in
                    // progress.
                    if (data == null || !data.hasExtra("newPassword")){
                        showMessage(getString(R.string.enter_security_question));
                    }
                    else {
                        String  newPass = data.getStringExtra("newPassword");
                        if(newPass != null && !requesting) {
                            resetPassword(newPass);
                        }
                    }
                    break;
            }
        } else {
            // A failed or cancelled result slides the message away and clears messageShown, so the
            // next showMessage slides in without first sliding up.
            messageShown = false;
            messageText.startAnimation(moveUpAnimation);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnResetPassword:

                // Only mode 1 starts the flow: show the confirmation text, then launch phone
                // verification.
                switch (resetMode){
                    case 1:
                        showMessage(getString(R.string.reset_password_con_message));
                        Log.d("start: ", "1yes");
                        startPhoneVerification();
                        break;
                }

                break;
        }
    }

    public final void handleAuthResult(int resultCode, Intent data){
        int message;
        IdpResponse response = IdpResponse.fromResultIntent(data);
        // A failure picks a string for a null response, error code 10 or error code 20; any other
        // error code returns without a message. For example, code 10 shows net_problem in the
        // snackbar.
        if(resultCode!=RESULT_OK){
            if (response == null){
                message = R.string.resonpnse_validate_phone_null;
            }
            else if(response.getErrorCode() == 10){
                message = R.string.net_problem;
            }
            else if (response.getErrorCode() == 20){
                message = R.string.resonpnse_validate_phone_unknown;
            }
            else {
                return;
            }

            showSnackbar(getString(message));
        }

        else {

            // On success the next-step text is shown, and OpenResetPasswordRunnable is posted on a
            // Handler for this thread after 100 ms, so it runs after the current callback returns.
            showMessage(getString(R.string.enter_old_newpassword));
            new Handler().postDelayed(new OpenResetPasswordRunnable(AccountSettingsActivity.this),100);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String perm = permissions[0];
        int result = grantResults[0];
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate; loadingQuestions and messageShown are not saved and
        // start false after recreation.
        outState.putBoolean("is_authenticated",isAuthenticated);
        outState.putBoolean("is_authenticating",isAuthenticating);
        outState.putBoolean("is_allquestionloaded",allQuestionsLoaded);
        outState.putParcelableArrayList("all_securityquestions",securityQuestions);
    }


    @Override
    public void onPasswordCancelled() {
        // Dismissing the password prompt closes this screen.
        finish();
    }

    @Override
    public void onPasswordEntered(String password) {
        // An empty entry shows a toast and starts no check; equalsIgnoreCase with "" matches only
        // the empty string.
        if(!password.equalsIgnoreCase("")){
            verifyPassword(password);
        }else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_entered_anything, Toast.LENGTH_SHORT).show();
        }
    }
}
