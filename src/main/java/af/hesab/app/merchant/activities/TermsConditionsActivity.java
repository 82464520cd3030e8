/*
 * Shows the terms and conditions in a WebView. On a fresh start it requests them with the current
 * language code; after recreation it redisplays the HTML saved in the bundle. Callback classes
 * handle the response, errors, dialog cancel and page events, and reach this activity's state
 * through the static accessors. Between onStart and onStop, two receivers are registered: one for
 * the app's update-views broadcast, and a ConnectivityReceiver that fetches again once the network
 * is up while nothing has loaded.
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

import app.merchant.callbacks.TermsConditionsCancelListener;
import app.merchant.callbacks.TermsConditionsErrorListener;
import app.merchant.callbacks.TermsConditionsReceiver;
import app.merchant.callbacks.TermsConditionsResponseListener;
import app.merchant.callbacks.TermsConditionsWebViewClient;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;

public class TermsConditionsActivity extends AppCompatActivity {
    public static final String TAG = af.hesab.app.merchant.activities.TermsConditionsActivity.class.getSimpleName();
    public WebView webView;
    /**
     * Starts empty, so displayTerms before a load shows only the wrapper.
     */
    public String termsHtml = "";
    public NetworkManager networkManager;
    public RequestQueue requestQueue;
    public AuthPrefs session;
    public BroadcastReceiver updateReceiver = new TermsConditionsReceiver(this);
    public ConnectivityReceiver connectivityReceiver;
    public ProgressDialog progressDialog;
    /**
     * Set by callbacks through setLoaded, kept across recreation, and checked by
     * ConnectivityReceiver before refetching.
     */
    public boolean isLoaded = false;
    public MyApp app;

    // Accessors used by the callback classes
    public static void loadTermsIntoView(TermsConditionsActivity activity) {
        activity.displayTerms();
    }

    /**
     * Returns the stored value so a callback can assign and use it in one expression.
     */
    public static boolean setLoaded(TermsConditionsActivity activity, boolean loaded) {
        activity.isLoaded = loaded;
        return loaded;
    }

    public static void dismissProgress(TermsConditionsActivity activity) {
        activity.hideProgress();
    }

    public static boolean isLoaded(TermsConditionsActivity activity) {
        return activity.isLoaded;
    }

    public static MyApp getApp(TermsConditionsActivity activity) {
        return activity.app;
    }

    public static void requestTerms(TermsConditionsActivity activity) {
        activity.fetchTerms();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The dialog can be cancelled with back but not by touching outside it; a cancel goes to
     * TermsConditionsCancelListener.
     */
    public final void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new TermsConditionsCancelListener(af.hesab.app.merchant.activities.TermsConditionsActivity.this));
            progressDialog.show();
        }
    }

    /**
     * Each call shows the dialog and queues a new request without checking isLoaded; callers such
     * as ConnectivityReceiver make that check.
     */
    public final void fetchTerms() {
        showProgress(getString(R.string.loading_contents));
        String languageId = AppUtils.getLanguageCode(this);
        final StringRequest request = RequestFactory.newLangRequest(ApiUrls.getTermsCondsUrl,
                new TermsConditionsResponseListener(this), new TermsConditionsErrorListener(this), languageId);
        requestQueue.add(request);
    }

    /**
     * hides the progress dialog if exists
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void displayTerms() {
        // The wrapped HTML is turned into UTF-8 bytes and then Base64, and loaded with the base64
        // encoding so non-ASCII text reaches the WebView intact.
        String text = AppUtils.wrapInHtml(termsHtml);
        try {
            byte[] data = text.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            webView.loadData(base64, "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        // Applied before setContentView, so the layout is inflated after the stored language is
        // set.
        app.applyStoredLanguage();
        setContentView(R.layout.activity_terms_conditions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.terms_condition_text));
        session = AuthPrefs.getInstance(this);
        networkManager = NetworkManager.getInstance();
        requestQueue = networkManager.getRequestQueue();

        if (savedInstanceState != null) {
            isLoaded = savedInstanceState.getBoolean("isLoaded");
            termsHtml = savedInstanceState.getString("termsCond");
        }
        webView = findViewById(R.id.wbTermsCond);
        // A restored instance redisplays the saved HTML instead of fetching it again.
        if (savedInstanceState == null) {
            fetchTerms();
        } else {
            displayTerms();
        }
        connectivityReceiver = new ConnectivityReceiver();
        webView.setWebViewClient(new TermsConditionsWebViewClient(af.hesab.app.merchant.activities.TermsConditionsActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLoaded", isLoaded);
        outState.putString("termsCond", termsHtml);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop so the calls stay paired; unregistering a receiver
        // that is not registered throws.
        registerReceiver(updateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsReceiver"));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(updateReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing dialog before the window goes away.
        hideProgress();
        super.onDestroy();
    }

    /**
     * reloads the terms when the network is available and nothing has been loaded yet
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read through the static accessor at each broadcast, so the current network state
            // decides.
            boolean isNetworkEnabled =
                    af.hesab.app.merchant.activities.TermsConditionsActivity.getApp(
                            af.hesab.app.merchant.activities.TermsConditionsActivity.this).isNetworkConnectedByIndex();
            // Refetches only while nothing has loaded and the network is up, so connectivity
            // changes after a successful load do nothing.
            if (!af.hesab.app.merchant.activities.TermsConditionsActivity.isLoaded(
                    af.hesab.app.merchant.activities.TermsConditionsActivity.this) && isNetworkEnabled) {
                af.hesab.app.merchant.activities.TermsConditionsActivity.requestTerms(
                        af.hesab.app.merchant.activities.TermsConditionsActivity.this);
            }
        }
    }
}
