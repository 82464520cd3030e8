/*
 * Fetches the privacy policy text with a Volley request tagged with the app language and renders
 * it in a WebView. The response, error, cancel and page callbacks are separate classes built with
 * this activity, and static wrappers forward to its instance members. privacyPolicy and isLoaded
 * survive recreation through the saved-instance bundle, so a restored activity shows the stored
 * text instead of fetching again. While started, a connectivity receiver retries the fetch when
 * the network returns and nothing has loaded yet, and an update receiver listens on the app's
 * custom broadcast action.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;

import app.merchant.callbacks.PrivacyPolicyReceiver;
import app.merchant.callbacks.PrivacyPolicyWebViewClient;
import app.merchant.callbacks.PrivacyPolicyResponseListener;
import app.merchant.callbacks.PrivacyPolicyErrorListener;
import app.merchant.callbacks.PrivacyPolicyCancelListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public static final String TAG = PrivacyPolicyActivity.class.getSimpleName();
    public ConnectivityReceiver connectivityReceiver;
    public NetworkManager queueProvider;
    public RequestQueue requestQueue;
    public AuthPrefs session;
    public ProgressDialog progressDialog;
    public WebView webView;
    /**
     * ConnectivityReceiver reads this to decide whether to retry, and it is saved with the
     * instance state. It starts false, and within this class it changes only when state is
     * restored.
     */
    public boolean isLoaded = false;
    public MyApp app;
    /**
     * Raw policy body; it holds the default until it is fetched or restored, and displayPolicy
     * wraps it in HTML.
     */
    public String privacyPolicy = "";

    /* broadcast receiver */
    public BroadcastReceiver updateReceiver = new PrivacyPolicyReceiver(this);

    // Static wrappers around instance members
    public static void showPolicy(PrivacyPolicyActivity activity) {
        activity.displayPolicy();
    }

    public static void dismissProgressDialog(PrivacyPolicyActivity activity) {
        activity.hideProgressDialog();
    }

    public static MyApp getApp(PrivacyPolicyActivity activity) {
        return activity.app;
    }

    public static void loadPolicy(PrivacyPolicyActivity activity) {
        activity.requestPolicy();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        // apply locale settings
        app.applyStoredLanguage();
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.privacy_policy));

        connectivityReceiver = new ConnectivityReceiver();
        session = AuthPrefs.getInstance(this);
        queueProvider = NetworkManager.getInstance();
        requestQueue = queueProvider.getRequestQueue();

        // Restoring has to happen before displayPolicy below reads privacyPolicy.
        if (savedInstanceState != null) {
            privacyPolicy = savedInstanceState.getString("privacyPolicy");
            isLoaded = savedInstanceState.getBoolean("isLoaded");

        }

        webView = findViewById(R.id.wbPrivacyPolicy);
        // With no saved state the policy is fetched. Otherwise the restored text is shown
        // directly, even if it still holds the default.
        if (savedInstanceState == null) {
            requestPolicy();

        } else {
            // activity is restored from saved state
            displayPolicy();
        }

        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));

    }

    public final void showProgressDialog(String message) {
        // Creates a new dialog only when none is showing, so repeated attempts such as
        // connectivity retries do not stack dialogs. Touches outside do not dismiss it, while Back
        // cancels it through PrivacyPolicyCancelListener.
        if (progressDialog == null || (!progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new PrivacyPolicyCancelListener(this));
            progressDialog.show();
        }
    }

    /**
     * Shows the loading dialog, then queues a request built by RequestFactory.newLangRequest with
     * the current language code; the results go to the response and error listeners.
     */
    public final void requestPolicy() {
        showProgressDialog(getString(R.string.loading_contents));
        String appLange = AppUtils.getLanguageCode(this);
        StringRequest req = RequestFactory.newLangRequest(ApiUrls.getPrivacyPolicyUrl,
                new PrivacyPolicyResponseListener(this), new PrivacyPolicyErrorListener(this), appLange);
        requestQueue.add(req);

    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Encoding the HTML as base64 means loadData needs no percent-escaping of characters such as
     * '#' or '%', and the utf-8 charset keeps non-Latin text intact.
     */
    public final void displayPolicy() {
        String privacyHTML = AppUtils.wrapInHtml(privacyPolicy);
        try {
            byte[] postData = privacyHTML.getBytes("UTF-8");
            String base64 = Base64.encodeToString(postData, Base64.DEFAULT);
            webView.loadData(base64, "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on each connectivity broadcast and refetches only when the policy has not loaded and
     * MyApp reports a connection, so regaining the network retries a failed load.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = getApp(PrivacyPolicyActivity.this).isNetworkConnectedByIndex();
            if (!isLoaded && isConnected)
                requestPolicy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the two fields that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putString("privacyPolicy", privacyPolicy);
        outState.putBoolean("isLoaded", isLoaded);
    }

    @Override
    public void onStart() {
        // Both receivers are registered here and unregistered in onStop, so they fire only while
        // the activity is started, and each registration is matched exactly once.
        super.onStart();
        // register connection status listener
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // register update receiver
        registerReceiver(updateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsReceiver"));

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop listening to status changes
        unregisterReceiver(updateReceiver);
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    public void onDestroy() {
        // Dismisses any showing dialog before the activity is torn down.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
