/*
 * Asks for the user's password, checks it with the server and then sends the account deactivation
 * request. onCreate shows a CheckPasswordDialogFragment unless the user is already authenticated,
 * and the fragment reports back through onPasswordEntered or onPasswordCancelled. Each request,
 * the password check or the deactivation, first broadcasts an action that the activity's own
 * deactivateReceiver hears while started. It then packs the user id and a password into a
 * session-key-encrypted "data" field and queues a Volley request whose outcome goes to listener
 * objects built with this activity. The static accessors give those listener classes access to the
 * password field, the progress dialog and sendDeactivateRequest.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.merchant.callbacks.DeactivateAccountReceiver;
import app.merchant.callbacks.DeactivateCancelListener;
import app.merchant.callbacks.DeactivateClickListener;
import app.merchant.callbacks.DeactivateErrorListener;
import app.merchant.callbacks.DeactivateFailureListener;
import app.merchant.callbacks.DeactivateResponseListener;
import app.merchant.callbacks.PasswordCheckResponseListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that confirms the user's password and then sends the account deactivation request. State
 * lives in three flags, isAuthenticated, isAuthenticating and isValidToDeactivate; isAuthenticated,
 * isValidToDeactivate and the checked password survive recreation through the saved instance state.
 */
public class DeactivateActivity extends AppCompatActivity implements PasswordPromptCallback {

    public static final String TAG = "DeactivateActivity";

    public MyApp app;
    /**
     * Process-wide NetworkManager instance; only its request queue is used here, cached in
     * requestQueue by onCreate.
     */
    public NetworkManager accountManager;
    public RequestQueue requestQueue;
    public Button deactivateButton;
    public AuthPrefs userManager;
    public boolean isAuthenticated;
    /**
     * Not saved with the instance state, so a recreated activity starts with it false; while it is
     * true, sendPasswordCheck does nothing.
     */
    public boolean isAuthenticating;
    public boolean isValidToDeactivate;
    /**
     * Starts empty and is filled through the setPassword accessor or from the saved state;
     * sendDeactivateRequest sends this value, not any freshly typed text.
     */
    public String password = "";
    public ProgressDialog progressDialog;
    public CheckPasswordDialogFragment passwordDialog;
    public RelativeLayout rootLayout;

    /**
     * Built with this activity at construction; onStart registers it for both actions broadcast by
     * the two request methods, and onStop unregisters it.
     */
    public BroadcastReceiver deactivateReceiver = new DeactivateAccountReceiver(this);

    // Accessors used by the listener classes.
    public static void hideProgressDialog(DeactivateActivity activity) {
        activity.hideProgressDialog();
    }

    public static void showProgressDialog(DeactivateActivity activity, String message) {
        activity.showProgressDialog(message);
    }

    /**
     * Returns the value it stores, so a caller can assign and use the password in one expression.
     */
    public static String setPassword(DeactivateActivity activity, String password) {
        activity.password = password;
        return password;
    }

    public static void sendDeactivateRequest(DeactivateActivity activity) {
        activity.sendDeactivateRequest();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onPasswordCancelled() {
        // Cancelling the prompt closes the whole screen rather than leaving it open without a
        // checked password.
        finish();
    }

    @Override
    public void onPasswordEntered(String text) {
        // Only the exact empty string is refused; text made only of spaces is still sent for
        // checking.
        if (!text.equalsIgnoreCase("")) {

            sendPasswordCheck(text);

        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_entered_anything_text_a, Toast.LENGTH_SHORT).show();
        }
    }

    public final void sendPasswordCheck(String passInput) {

        // Guards against a second check request, for example when the password is entered twice
        // before the first reply arrives.
        if (!isAuthenticating) {

            isAuthenticating = true;

            // This action is the first one in the filter registered in onStart, so
            // deactivateReceiver gets it while the activity is started.
            Intent deActivateAccItent = new Intent("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
            sendBroadcast(deActivateAccItent);

            // The body sent is {"data": ciphertext}, where ciphertext is the session-key
            // encryption of {"userid": ..., "password": ...}. A JSONException is only printed, and
            // the request is still sent with whatever jObj holds by then, which may be {}.
            JSONObject dataObj = new JSONObject();
            JSONObject jObj = new JSONObject();
            try {
                dataObj.put("userid", userManager.getUserId());
                dataObj.put("password", passInput);
                String ciphertext = app.encryptWithSessionKey(dataObj.toString());
                jObj.put("data", ciphertext);
                AppUtils.logDebug(TAG, ciphertext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String language = AppUtils.getLanguageCode(this);

            // encryptAndStore runs before getNewKeyRsa is read, so the key sent with the request
            // is read only after that step has run for the current AES key and session key.
            new RsaKeyEncryptor().encryptAndStore(userManager.getNewKeyAes(), getApplication(), userManager.getSessionKey());
            String key = userManager.getNewKeyRsa();
            String sessionToken = userManager.getSessionToken();

            // The typed password goes to PasswordCheckResponseListener, since the password field
            // is not set here; errors go to DeactivateErrorListener.
            StringRequest request = RequestFactory.newMerchantUploadRequest(
                    ApiUrls.checkPasswordUrl,
                    new PasswordCheckResponseListener(this, passInput),
                    new DeactivateErrorListener(this),
                    jObj.toString(),
                    language,
                    key,
                    sessionToken);

            // Volley calls the listeners later, so this method returns before any answer arrives.
            requestQueue.add(request);
        }
    }

    public final void showProgressDialog(String message) {

        // While a dialog is already showing, a second call neither opens another nor changes its
        // message; it only logs.
        if (progressDialog != null && progressDialog.isShowing()) {

            Log.d(TAG, "isNotNull");
        } else {
            progressDialog = new ProgressDialog(this);
            // Back can cancel the dialog but a touch outside cannot; a cancel is handled by
            // DeactivateCancelListener.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(new DeactivateCancelListener(this));
            progressDialog.show();
        }
    }

    public final void showPasswordDialog() {

        // A new fragment is made on each call; the "checkPassword" tag passed to show() is what
        // onCreate looks up to avoid stacking a second prompt after recreation.
        passwordDialog = new CheckPasswordDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", "Enter your password");
        passwordDialog.setArguments(bundle);
        passwordDialog.show(
                getSupportFragmentManager(),
                "checkPassword"
        );
    }

    public final void sendDeactivateRequest() {

        // Cleared before the request is sent, so a state saved while the request is in flight
        // restores it as false.
        isValidToDeactivate = false;

        // Second action in the filter registered in onStart, so deactivateReceiver learns that the
        // deactivation request has started.
        Intent checkPasswordintent = new Intent("af.hesab.app.ChangeUserDeactivateRequesteUI");
        sendBroadcast(checkPasswordintent);

        JSONObject dataObj = new JSONObject();
        JSONObject jObj = new JSONObject();
        try {
            dataObj.put("userid", userManager.getUserId());
            // Uses the stored password field; if it was never set, the empty string is sent.
            dataObj.put("password", password);
            String ciphertext = app.encryptWithSessionKey(dataObj.toString());
            jObj.put("data", ciphertext);
            AppUtils.logDebug(TAG, ciphertext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String language = AppUtils.getLanguageCode(this);

        new RsaKeyEncryptor().encryptAndStore(userManager.getNewKeyAes(), getApplication(), userManager.getSessionKey());
        String key = userManager.getNewKeyRsa();
        String sessionToken = userManager.getSessionToken();

        // Same body, key and token layout as the password check, but sent to the deactivate URL
        // with its own response and failure listeners.
        StringRequest request = RequestFactory.newMerchantUploadRequest(
                ApiUrls.deActivateAccountUrl,
                new DeactivateResponseListener(this),
                new DeactivateFailureListener(this),
                jObj.toString(),
                language,
                key,
                sessionToken);

        requestQueue.add(request);

    }

    public final void hideProgressDialog() {

        // Does nothing when no dialog was ever created or the current one is already dismissed.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();

        // Runs before setContentView, so the layout is inflated after the stored language setting
        // has been applied.
        app.applyStoredLanguage();

        setContentView(R.layout.activity_deactivate);

        accountManager = NetworkManager.getInstance();

        requestQueue = accountManager.getRequestQueue();

        deactivateButton = findViewById(R.id.btnDeactivateAccount);
        userManager = AuthPrefs.getInstance(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rldeactivateaccount);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.deactivate_account_text));

        // After recreation, a check that was already running is answered to the old instance,
        // so the password is asked for again.
        if (savedInstanceState != null) {
            // Missing keys read as false and "", the same as a fresh start.
            isAuthenticated = savedInstanceState.getBoolean("is_authenticated");
            isValidToDeactivate = savedInstanceState.getBoolean("is_validtodeactivate");
            password = savedInstanceState.getString("password", "");
        }

        deactivateButton.setOnClickListener(new DeactivateClickListener(DeactivateActivity.this));

        // The fragment manager re-attaches a shown dialog fragment after recreation, so the tag
        // lookup reuses it and a new prompt is shown only when none exists.
        if (!isAuthenticated) {

            passwordDialog = (CheckPasswordDialogFragment) getSupportFragmentManager().findFragmentByTag("checkPassword");
            if (passwordDialog == null)
                showPasswordDialog();

        }
    }

    /**
     * The password field is saved too, so after recreation it still holds the checked password.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("is_authenticated", isAuthenticated);
        outState.putBoolean("is_validtodeactivate", isValidToDeactivate);
        outState.putString("password", password);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter newFilter = new IntentFilter("af.hesab.app.merchant.checkPasswordforDeactivateAccountRequeste");
        newFilter.addAction("af.hesab.app.ChangeUserDeactivateRequesteUI");
        // One receiver handles both the check-started and the deactivation-started broadcasts.
        registerReceiver(deactivateReceiver, newFilter);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart; broadcasts sent while the activity is stopped do
        // not reach this receiver.
        unregisterReceiver(deactivateReceiver);

    }
}
