/*
 * Runs a four-page password recovery flow for a phone-number account, with one step per page in a
 * pager the user cannot swipe. The hosted fragments call back into this activity through
 * onTextResult, onIndexSelected, onIdAndName and onStringResult. The activity checks the input and
 * sends a JSON body request through the shared Volley queue, with listener objects that hold this
 * activity. It moves the pager forward by changing currentPage. The phone digits stored by the
 * first step are reused by every later request. The broadcast receivers are registered in onStart
 * and removed in onStop, so they only hear broadcasts while the activity is started.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.firebase_auth.AuthUI;
import af.hesab.app.merchant.firebase_auth.IdpResponse;
import af.hesab.app.merchant.view.NonSwipeAbleViewPager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.merchant.callbacks.ForgotPasswordCancelListener;
import app.merchant.callbacks.ForgotPasswordDialogCancelListener;
import app.merchant.callbacks.ForgotPasswordErrorListener;
import app.merchant.callbacks.ForgotPasswordSecurityAnswerErrorListener;
import app.merchant.callbacks.ForgotPasswordEmailResetErrorListener;
import app.merchant.callbacks.ForgotPasswordFailureListener;
import app.merchant.callbacks.ForgotPasswordPhoneCheckListener;
import app.merchant.callbacks.ForgotPasswordReceiver;
import app.merchant.callbacks.ForgotPasswordResponseListener;
import app.merchant.callbacks.ForgotPasswordSecurityAnswerResponseListener;
import app.merchant.callbacks.ForgotPasswordSendListener;
import app.merchant.callbacks.PinValidationActivity;
import app.merchant.callbacks.PreviousPageClickListener;
import app.merchant.callbacks2.IntCallback;
import app.merchant.callbacks2.IntStringCallback;
import app.merchant.callbacks2.StringCallback;
import app.merchant.callbacks2.StringResultCallback;
import app.merchant.ui.ResetEmailFragment;
import app.merchant.ui.ResetOptionFragment;
import app.merchant.ui.ResetPasswordPhoneFragment;
import app.merchant.ui.SecurityQuestionFragment;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.facebook.accountkit.AccountKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, StringCallback, IntCallback, IntStringCallback, StringResultCallback {
    public static final String TAG = "ForgotPasswordActivity";

    public MyApp app;
    public NetworkManager requestManager;
    public AuthPrefs session;
    public ForgotPasswordActivity.ConnectivityReceiver connectivityReceiver;
    /**
     * Static, so the value is shared by every instance of this activity; it is saved under
     * "isLoaded" and read back in onCreate when a saved state exists.
     */
    public static boolean loaded;
    public RequestQueue requestQueue;
    public NonSwipeAbleViewPager pager;
    public FragmentsPagerAdapter pagerAdapter;
    public ProgressDialog progressDialog;
    public Snackbar snackbar;
    /**
     * Set to true by resetPassword, requestEmailReset, lookupUsername and submitSecurityAnswer;
     * onTextResult is the only reader, and it ignores new phone input while the flag is true.
     */
    public boolean requestInProgress = false;
    /**
     * Cleared by resetControls after a failed email send.
     */
    public boolean pendingVerification = false;

    public boolean awaitingInput = true;

    /**
     * The order of this list fixes the page indices: 0 is phone entry, 1 is the reset option, 2 is
     * the security question and 3 is the email reset.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts as the "phone" intent extra, or "" when there is none, and is replaced by the
     * extracted digits once onTextResult accepts a number.
     */
    public String phone = "";
    /**
     * A one-element holder; getQuestion always returns index 0.
     */
    public String[] question = {""};

    public String accountId;
    public boolean verificationFailed = false;

    /**
     * Listens for the same action string that requestEmailReset broadcasts, so this activity hears
     * its own broadcast while it is started.
     */
    public BroadcastReceiver emailResetReceiver = new ForgotPasswordReceiver(this);

    /**
     * Mirrors the pager position and is moved forward by handleVerificationResult and
     * onIndexSelected.
     */
    public int currentPage = 0;
    public boolean[] flags = {false};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();

        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.forgot_password_text));

        // The extras bundle may lack "phone", in which case getString returns null; that case is
        // handled below.
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
        }

        requestManager = NetworkManager.getInstance();
        requestQueue = requestManager.getRequestQueue();

        session = AuthPrefs.getInstance(this);

        connectivityReceiver = new ForgotPasswordActivity.ConnectivityReceiver();
        snackbar = Snackbar.make(findViewById(R.id.root), "", Snackbar.LENGTH_SHORT);

        pager = (NonSwipeAbleViewPager) findViewById(R.id.pager);

        // Normalises a missing phone to "" so the first fragment and the later isEmpty checks
        // never get null.
        if (phone == null || phone.isEmpty()) {
            phone = "";
        }
        ResetPasswordPhoneFragment rpwpFragment = ResetPasswordPhoneFragment.newInstance(phone, "");
        ResetOptionFragment rofFrag = ResetOptionFragment.newInstance();
        SecurityQuestionFragment sqFrag = SecurityQuestionFragment.newInstance();
        ResetEmailFragment resFragment = ResetEmailFragment.newInstance();

        fragments.add(rpwpFragment);
        fragments.add(rofFrag);
        fragments.add(sqFrag);
        fragments.add(resFragment);

        // The adapter serves the prebuilt fragments list, so the pages must be added before
        // setAdapter.
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);

        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean("isLoaded");
        }

    }

    @Override
    public void onBackPressed() {

        // On any page after the first, back asks for confirmation; the two listeners handle the
        // yes and no buttons.
        if (pager.getCurrentItem() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.wanna_previous_page)
                    .setPositiveButton(getString(R.string.yes), new PreviousPageClickListener(this))
                    .setNegativeButton(getString(R.string.no), new ForgotPasswordDialogCancelListener(this))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLoaded", loaded);
        outState.putString("phone", phone);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isLoaded", loaded);
        outState.putString("phone", phone);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister calls in onStop; each receiver must be registered exactly
        // once per start, or unregisterReceiver would fail.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter emailIntent = new IntentFilter("af.hesab.app.merchant.requestEmailForgotPassword");
        registerReceiver(emailResetReceiver, emailIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(emailResetReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed, so it gets the same confirmation as
        // the back key.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1001, whatever grantResults holds, this opens PinValidationActivity
        // with code 1456, so its result reaches handleVerificationResult through onActivityResult.
        if (requestCode == 1001) {
            Intent intent = new Intent(this, PinValidationActivity.class);
            intent.putExtra("phone", phone);
            startActivityForResult(intent, 1456);
        }
    }

    //Network connectivity receiver
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent arg1) {
            Boolean status = app.isNetworkConnectedByIndex();
            if (status && !loaded) {
            }
        }
    }

    private class FragmentsPagerAdapter extends FragmentPagerAdapter {
        public FragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate; FragmentPagerAdapter then keeps the fragment
            // attached by its position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public final void dismissProgress() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress(String s) {
        // A dialog that is already showing is kept as it is, so the new message is not applied. A
        // new dialog can be cancelled with back but not by an outside touch, and its cancellation
        // goes to ForgotPasswordCancelListener.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "isNotNull");
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(s);
            progressDialog.setOnCancelListener(new ForgotPasswordCancelListener(this));
            progressDialog.show();
        }
    }

    /**
     * An empty input gives the "enter phone" toast and false. Otherwise the digits are converted
     * to local form, and an empty conversion result means rejection with the "not an Afghanistan
     * number" toast.
     */
    public final boolean validatePhone(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_phone_number_text, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phone)).isEmpty()) {
            return true;
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * A negative question position means no question is chosen; it is rejected without a toast,
     * while an empty answer is rejected with one.
     */
    public final boolean isAnswerValid(int position, String answer) {
        if (position < 0) return false;
        return isAnswerNotEmpty(answer);
    }

    public final boolean isAnswerNotEmpty(String answer) {
        if (answer.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_answer_account_settings, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void handleVerificationResult(int resultCode, Intent data) {
        // May be null when the result intent carries no response, which falls into the first error
        // branch below.
        IdpResponse r = IdpResponse.fromResultIntent(data);

        int errorResource;
        // On success the flow moves one page, for example from 0 (phone) to 1 (reset option).
        // Error codes other than 10 and 20 show nothing.
        if (resultCode == RESULT_OK) {
            currentPage = currentPage + 1;
            pager.setCurrentItem(currentPage);
        } else if (r == null) {
            errorResource = R.string.resonpnse_validate_phone_null;
            showSnackbar(getString(errorResource));
        } else if (r.getErrorCode() == 10) {
            errorResource = R.string.net_problem;
            showSnackbar(getString(errorResource));
        } else if (r.getErrorCode() == 20) {
            errorResource = R.string.resonpnse_validate_phone_unknown;
            showSnackbar(getString(errorResource));
        }
    }

    public final void startPhoneVerification() {
        // Builds a sign-in intent that offers only the phone provider, prefilled with the stored
        // phone and the country code extra "93". Request code 1456 makes onActivityResult send the
        // outcome to handleVerificationResult.
        Intent intent0 = AuthUI.getInstance().createSignInIntentBuilder()
                .setExtra("extra_local_phone", phone)
                .setExtra("extra_country_code", "93")
                .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.Builder("phone").build())).build();
        startActivityForResult(intent0, 1456);
    }

    public final void retryPhoneVerification() {
        startPhoneVerification();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Runs for every result, so a progress dialog left showing before leaving the activity is
        // closed on return.
        dismissProgress();
        if (requestCode == 1456) {
            handleVerificationResult(resultCode, result);
        } else if (resultCode == RESULT_OK) {
            // Request code 1 carries an Account Kit login result; accountId is kept only when the
            // login was not cancelled, has no error and holds a token.
            if (requestCode == 1) {
                AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(result);
                if (loginResult != null && !loginResult.wasCancelled()) {
                    if (loginResult.getError() != null) {
                        loginResult.getError().getErrorType().getMessage();
                    } else {
                        AccessToken accessToken = loginResult.getAccessToken();
                        final boolean wasCancelled = loginResult.wasCancelled();
                        if (accessToken != null) {
                            String messaage = ("Success:" + accessToken.getAccountId());
                            accountId = accessToken.getAccountId();
                        }
                    }
                }
            } else if (requestCode == 2) {
                if (result != null && result.hasExtra("newPassword")) {
                    String password = result.getStringExtra("newPassword");
                    AppUtils.logDebug(TAG, "newPassword received");
                    if (password != null) {
                        resetPassword(password);
                    }
                }
            }
        } else {
            // Any non-OK result for a request code other than 1456 clears verificationFailed.
            verificationFailed = false;
        }
    }

    public final void resetPassword(String password) {
        // Builds the body {"data":{"phone":…, "newPassword":…}}; on a JSONException the error is
        // logged and whatever was built is still sent.
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("newPassword", password);
            body.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        String locale = AppUtils.getLanguageCode(ForgotPasswordActivity.this);
        requestInProgress = true;
        StringRequest request = RequestFactory.newBodyRequest(ApiUrls.forgotPasswordUrl, new ForgotPasswordResponseListener(this), new ForgotPasswordFailureListener(this), body.toString(), locale);
        requestQueue.add(request);
    }

    public final void requestEmailReset(String email) {
        requestInProgress = true;
        // The broadcast is sent before the request is queued, so emailResetReceiver reacts as soon
        // as the send starts.
        sendBroadcast(new Intent("af.hesab.app.merchant.requestEmailForgotPassword"));

        String secureUrl = ApiUrls.passwordResetByEmailUrl;
        Map<String, String> mapData = new HashMap<>();
        mapData.put(app.encryptString("email"), app.encryptString(email));
        mapData.put(app.encryptString("phone"), app.encryptString(phone));

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The server gets the stored phone as "username" together with the entered email.
            data.put("username", phone);
            data.put("email", email);
            body.put("data", data);
            AppUtils.logDebug(TAG, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String locale = AppUtils.getLanguageCode(ForgotPasswordActivity.this);
        StringRequest request = RequestFactory.newBodyRequest(secureUrl, new ForgotPasswordSendListener(this), new ForgotPasswordEmailResetErrorListener(this), body.toString(), locale);
        requestQueue.add(request);
    }

    /**
     * Sends {"data":{"username":…}}; the answer goes to ForgotPasswordPhoneCheckListener and a
     * failure goes to ForgotPasswordErrorListener.
     */
    public void lookupUsername(String username) {
        requestInProgress = true;
        String secureUrl = ApiUrls.emailByPhoneUrl;

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("username", username);
            body.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        Log.d(TAG, "username: " + username);

        String locale = AppUtils.getLanguageCode(ForgotPasswordActivity.this);
        StringRequest request = RequestFactory.newBodyRequest(secureUrl, new ForgotPasswordPhoneCheckListener(this), new ForgotPasswordErrorListener(this), body.toString(), locale);
        requestQueue.add(request);
    }

    public final void submitSecurityAnswer(int index, String answer) {
        requestInProgress = true;

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The question index from the fragment is sent as "questionId" next to the stored
            // phone and the answer.
            data.put("username", phone);
            data.put("questionId", index);
            data.put("answer", answer);
            body.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        String locale = AppUtils.getLanguageCode(ForgotPasswordActivity.this);
        StringRequest request = RequestFactory.newBodyRequest(ApiUrls.checkSecurityQForgotUrl, new ForgotPasswordSecurityAnswerResponseListener(this), new ForgotPasswordSecurityAnswerErrorListener(this), body.toString(), locale);
        requestQueue.add(request);
    }

    public final void showSnackbar(String messaage) {
        snackbar.setText(messaage);
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is added to the current page, so from page 1 the value 1 leads to page 2
        // (security question) and 2 leads to page 3 (email). Any other value only shows a toast.
        if (index == 1 || index == 2) {
            currentPage = currentPage + index;
            pager.setCurrentItem(currentPage);
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.select_an_option, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTextResult(String result) {
        // Input arriving while any request is marked in progress is dropped without feedback.
        if (!requestInProgress) {
            showProgress(getString(R.string.checking_phone_number));
            Log.d(TAG, "CheckPhoneExist: " + true);
            if (validatePhone(result)) {
                String num = AppUtils.extractPhoneDigits(result);
                Log.d(TAG, "CheckPhoneExist: " + true);
                // Only the extracted digits are stored, and every later request sends this value.
                phone = num;
                lookupUsername(num);
                // The progress dialog closes right after the lookup is queued, so it does not stay
                // up while the network call runs.
                dismissProgress();
            } else {
                dismissProgress();
                Toast.makeText(MyApp.getAppInstance(), R.string.phone_is_not_valid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStringResult(String result) {
        requestEmailReset(result);
    }

    public String getQuestion() {
        return question[0];
    }

    @Override
    public void onIdAndName(int resultNum, String resultStr) {
        // The answer is sent only when a question is chosen (index ≥ 0) and the answer is not
        // empty.
        if (isAnswerValid(resultNum, resultStr)) {
            submitSecurityAnswer(resultNum, resultStr);
        }
    }

    public boolean isChecked() {
        return flags[0];
    }

    /**
     * Puts the email step back for another try after a failed send: the progress shown by
     * emailResetReceiver goes away and the send is no longer pending.
     */
    public static void resetControls(ForgotPasswordActivity activity) {
        activity.dismissProgress();
        activity.pendingVerification = false;
    }
}
