/*
 * Signs a merchant in and hands the result to the welcome page. performLogin keeps the phone,
 * shows a progress dialog that cannot be cancelled and queues a request to signInUrl whose body
 * has the form {"data": {"phone": ..., "password": ...}}; LoginResponseListener and
 * LoginErrorListener receive the reply. The static helpers take the activity as an argument, so
 * code that holds only the activity can hide the dialog, set activeStatus and call finishLogin.
 * finishLogin stores userId, fullName, phone, merchantId and activeStatus as they stand, so these
 * fields must hold the signed-in values before it runs.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.merchant.callbacks.LoginErrorListener;
import app.merchant.callbacks.LoginResponseListener;
import app.merchant.ui.SignInFragment;
import app.network.ApiUrls;
import app.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the sign-in form, signs in at signInUrl and, once signed in, stores the session and
 * routes the user on as the welcome page does.
 */
public class LoginActivity extends AppCompatActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set in onCreate, and finishLogin writes through it, so finishLogin cannot run before
     * onCreate.
     */
    public AuthPrefs prefs;
    public ProgressDialog progressDialog;
    public boolean loginInProgress;
    public boolean loginSucceeded;
    public String phone;
    public String token;
    /**
     * Start as empty strings rather than null, so saveUser gets "" when no name was filled in.
     */
    public String fullName = "";
    public String imageUrl = "";
    public int userId;
    public int merchantId;
    public int activeStatus;

    public static String getTag() {
        return TAG;
    }

    public static void hideProgressDialog(LoginActivity activity) {
        // The dialog exists only after performLogin has run, so before any login attempt this does
        // nothing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    public static void setActiveStatus(LoginActivity activity, int active) {
        activity.activeStatus = active;
    }

    /**
     * Stores the signed-in user and merchant, then lets the welcome page route them: to the main
     * screen, the activation screen or the merchant application.
     */
    public static void finishLogin(LoginActivity activity, String message) {
        // The session is written before the welcome page starts, so that page finds the user
        // signed in when it routes.
        activity.prefs.saveUser(activity.userId, activity.fullName, activity.phone);
        activity.prefs.setMerchantId(activity.merchantId);
        activity.prefs.setMerchantActive(activity.activeStatus);
        activity.prefs.setLoggedIn(true);
        Intent intent = new Intent(activity, WelcomePageActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so Back from the
        // next screen cannot return to the sign-in form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = AuthPrefs.getInstance(this);
        // Only on first creation: after recreation the fragment manager restores the
        // SignInFragment it had, and replacing it again would swap that one for a fresh copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loginContainer, new SignInFragment())
                    .commit();
        }
    }

    /**
     * Sends the phone and password to signInUrl; LoginResponseListener handles the reply.
     */
    public void performLogin(String phone, String password) {
        this.phone = phone;
        JSONObject credentials = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            credentials.put("phone", phone);
            credentials.put("password", password);
            body.put("data", credentials);
        } catch (JSONException e) {
            // A failed put is only logged, and the request below is still sent with whatever the
            // body holds by then.
            AppUtils.logDebug(TAG, e.getMessage());
        }
        loginInProgress = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_for_response));
        // Cannot be cancelled, so it stays up until hideProgressDialog dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The body goes out as plain JSON, with the language code and no session key or token.
        NetworkManager.getInstance().getRequestQueue().add(RequestFactory.newBodyRequest(ApiUrls.signInUrl,
                new LoginResponseListener(this), new LoginErrorListener(this), body.toString(),
                AppUtils.getLanguageCode(this)));
    }
}
