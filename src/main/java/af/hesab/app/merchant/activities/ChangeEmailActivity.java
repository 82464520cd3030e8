/*
 * Lets the user change the account email after re-entering the password. Unless already
 * authenticated, the screen opens a password dialog, and entered text goes to checkPassword. That
 * method sends an encrypted request whose reply goes to CheckPasswordForEmailListener.
 * sendNewEmailRequest later sends the user id, the password field and the new email to the
 * change-email endpoint. Both requests first broadcast an action that authReceiver listens for
 * between onStart and onStop. The three flags and the password are saved across recreation, so a
 * rotated screen resumes the same step.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.merchant.callbacks.ChangeEmailCancelListener;
import app.merchant.callbacks.ChangeEmailClickListener;
import app.merchant.callbacks.ChangeEmailErrorListener;
import app.merchant.callbacks.ChangeEmailCheckPasswordErrorListener;
import app.merchant.callbacks.ChangeEmailReceiver;
import app.merchant.callbacks.ChangeEmailResponseListener;
import app.merchant.callbacks.ChangeEmailSubmitListener;
import app.merchant.callbacks.CheckPasswordForEmailListener;
import app.merchant.callbacks2.PasswordPromptCallback;
import app.merchant.ui.CheckPasswordDialogFragment;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends AppCompatActivity implements PasswordPromptCallback {
    public static final String TAG = ChangeEmailActivity.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }
    public NetworkManager networkManager;
    public RequestQueue requestQueue;
    public MyApp app;
    public Button updateButton, cancelButton;
    public EditText newEmailField;
    public AuthPrefs userSession;
    /**
     * Sent with the new email in sendNewEmailRequest and kept across recreation. checkPassword's
     * parameter shadows it; that value goes to CheckPasswordForEmailListener instead.
     */
    public String password = "";
    public LinearLayout newMailLayout;
    /**
     * The three flags track the password step. isAuthenticating is set while a check is in flight,
     * and sendNewEmailRequest clears isValidToUpdate.
     */
    public boolean isAuthenticated;
    public boolean isAuthenticating;
    public boolean isValidToUpdate;
    public CheckPasswordDialogFragment passwordDialog;
    public ProgressDialog progressDialog;

    public static boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();
        // Applied before setContentView so the inflated layout uses the stored language.
        app.applyStoredLanguage();

        setContentView(R.layout.activity_change_email);

        if (savedInstanceState != null) {
            isAuthenticated = savedInstanceState.getBoolean("is_authenticated");
            isAuthenticating = savedInstanceState.getBoolean("is_authenticating");
            isValidToUpdate = savedInstanceState.getBoolean("is_validtoupdate");
            password = savedInstanceState.getString("password", "");
        }

        networkManager = NetworkManager.getInstance();
        requestQueue = networkManager.getRequestQueue();
        userSession = AuthPrefs.getInstance(ChangeEmailActivity.this);

        newEmailField = findViewById(R.id.etnewemail);
        cancelButton = findViewById(R.id.btnCancel);
        updateButton = findViewById(R.id.btnemailupdate);
        newMailLayout = findViewById(R.id.linearnewmail);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_email_text));

        cancelButton.setOnClickListener(new ChangeEmailClickListener(this));

        updateButton.setOnClickListener(new ChangeEmailSubmitListener(this));

        // Not authenticated and no check in flight shows the password dialog. A check still in
        // flight after recreation shows the progress dialog instead, so the password is not asked
        // twice. An authenticated user gets neither.
        if (!isAuthenticated) {

            if (!isAuthenticating) {
                showPasswordDialog();
            } else {
                showProgressDialog(getString(R.string.cheking_your_password));
            }
        }
    }

    @Override
    public void onPasswordCancelled() {
        finish();
    }

    @Override
    public void onPasswordEntered(String inputData) {
        // Empty input only shows a toast; no request is sent and the dialog is not reopened.
        if (!inputData.equalsIgnoreCase("")){
            checkPassword(inputData);
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_entered_anything, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_authenticated", isAuthenticated);
        outState.putBoolean("is_authenticating", isAuthenticating);
        outState.putBoolean("is_validtoupdate", isValidToUpdate);
        outState.putString("password", password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public BroadcastReceiver authReceiver = new ChangeEmailReceiver(this);

    public final void sendNewEmailRequest(String newEmail) {
        // Cleared before the request and broadcast, so the form counts as not ready to update
        // while this request is pending.
        isValidToUpdate = false;
        sendBroadcast(new Intent("af.hesab.app.merchant.changeEmailNetworkRequestedUI"));

        JSONObject objData = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            // Payload of user id, password and new email. It is encrypted with the session key and
            // sent as the "data" field.
            objData.put("userid", userSession.getUserId());
            objData.put("password", password);
            objData.put("email", newEmail);

            String data = app.encryptWithSessionKey(objData.toString());
            obj.put("data", data);
            AppUtils.logDebug(TAG, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(ChangeEmailActivity.this);

        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String key = userSession.getNewKeyRsa();
        String token = userSession.getSessionToken();

        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.changeEmailUrl,
                new ChangeEmailResponseListener(this),
                new ChangeEmailErrorListener(this),
                obj.toString(), languageCode, key, token);

        requestQueue.add(request);
    }

    public final void checkPassword(String password) {
        // A call made while a check is in flight is ignored. Nothing in this class clears
        // isAuthenticating afterwards.
        if (!isAuthenticating) {
            isAuthenticating = true;
            sendBroadcast(new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI"));

            JSONObject objData = new JSONObject();
            JSONObject obj = new JSONObject();

            try {
                objData.put("userid", userSession.getUserId());
                objData.put("password", password);

                String data = app.encryptWithSessionKey(objData.toString());
                obj.put("data", data);
                AppUtils.logDebug(TAG, data);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String languageCode = AppUtils.getLanguageCode(ChangeEmailActivity.this);

            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
            String key = userSession.getNewKeyRsa();
            String token = userSession.getSessionToken();

            StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.checkPasswordUrl,
                    new CheckPasswordForEmailListener(this, password),
                    new ChangeEmailCheckPasswordErrorListener(this),
                    obj.toString(), languageCode, key, token);

            requestQueue.add(request);
        }
    }


    /**
     * If a dialog is already showing it is kept. A new one can be cancelled with back but not by
     * touching outside, and the cancel is handled by ChangeEmailCancelListener.
     */
    public final void showProgressDialog(String status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "isNotNull");
        } else {
            progressDialog = new ProgressDialog(ChangeEmailActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(status);
            progressDialog.setOnCancelListener(new ChangeEmailCancelListener(this));
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    public final void showPasswordDialog() {

        // A new fragment is shown each time under the tag "checkPassword". Its title is passed
        // through the arguments bundle.
        passwordDialog = new CheckPasswordDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", "Enter your password");
        passwordDialog.setArguments(args);
        passwordDialog.show(getSupportFragmentManager(), "checkPassword");
    }

    @Override
    public void onStart() {
        super.onStart();

        // One receiver covers both UI actions. It is registered here and removed in onStop.
        IntentFilter filter = new IntentFilter("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI");
        filter.addAction("af.hesab.app.merchant.changeEmailNetworkRequestedUI");

        registerReceiver(authReceiver, filter);
    }


    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(authReceiver);
    }

    /**
     * Returns true only for a non-empty string that passes isValidEmail. Empty text and a
     * malformed address such as "user@" each show their own toast and return false.
     */
    public final boolean validateEmail(String email) {

        if (email.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.email_cant_not_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!(isValidEmail(email))) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
