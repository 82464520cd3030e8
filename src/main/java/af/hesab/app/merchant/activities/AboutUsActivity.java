/*
 * Shows the about-us text in a WebView: the text is requested over Volley with the current
 * language code, kept in content, and rendered as an HTML page. The request's success and error
 * callbacks and the cancel listener each receive this activity, so they work through its public
 * fields and methods. content and loaded survive recreation through the saved state, and a
 * recreated activity renders the saved text instead of requesting it again. While the activity is
 * started, a connectivity receiver requests the text again when the network is up and loaded is
 * still false.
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

import app.merchant.callbacks.AboutUsCallback;
import app.merchant.callbacks.AboutUsCancelListener;
import app.merchant.callbacks.AboutUsReceiver;
import app.merchant.callbacks.AboutUsResponseCallback;
import app.merchant.callbacks.AboutUsWebViewClient;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;

public class AboutUsActivity extends AppCompatActivity {

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    public static String getTag(){
        return TAG;
    }
    public AuthPrefs preferences;
    /**
     * While false, each connectivity change with a live network starts another fetch; onCreate
     * restores it from saved state under "isLoaded".
     */
    public boolean loaded = false;
    public RequestQueue requestQueue;
    public NetworkManager dataManager;
    public WebView webView;
    public MyApp app;

    /**
     * Starts empty so loadContent can wrap it even before any reply arrives; it is saved under
     * "aboutus" on recreation.
     */
    public String content = "";

    public NetworkChangeReceiver networkReceiver;

    public ProgressDialog progressDialog;

    public final void showProgress(String message){
        // A new dialog is built only when none is showing, so a refetch started by the network
        // receiver while one is open keeps the existing dialog and its message.
        if(progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            // Touches outside the dialog do not dismiss it, but the back key still cancels it and
            // runs AboutUsCancelListener.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new AboutUsCancelListener(AboutUsActivity.this));
            progressDialog.show();
        }
    }

    public final void fetchContent(){
        showProgress(getString(R.string.loading_contents));

        String lang = AppUtils.getLanguageCode(this);
        // The language code goes with the request, and both callbacks receive this activity so
        // they can handle the reply.
        StringRequest httpRequest = RequestFactory.newLangRequest(
                ApiUrls.getAboutUsUrl,new AboutUsResponseCallback(AboutUsActivity.this),new AboutUsCallback(AboutUsActivity.this),lang);
        requestQueue.add(httpRequest);
    }

    public final void hideProgress(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public final void loadContent(){
        String data = AppUtils.wrapInHtml(content);
        try {
            // Base64 makes loadData take the page as given; as plain data, characters such as '%'
            // or '#' would be read as URL encoding. The UTF-8 bytes match the charset named in the
            // MIME type.
            String encodedHtml = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
            webView.loadData(encodedHtml,"text/html; charset=utf-8","base64");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();

        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.about_us));

        networkReceiver = new NetworkChangeReceiver();

        preferences = AuthPrefs.getInstance(this);

        dataManager = NetworkManager.getInstance();

        requestQueue = dataManager.getRequestQueue();

        if(savedInstanceState != null){
            content = savedInstanceState.getString("aboutus");
            loaded = savedInstanceState.getBoolean("isLoaded");
        }

        webView = (WebView)findViewById(R.id.wbAboutUs);

        // A fresh start fetches from the server; a recreated activity renders the saved content at
        // once without a network call.
        if (savedInstanceState == null){
            fetchContent();
        }
        else {
            loadContent();
        }

        webView.setWebViewClient(new AboutUsWebViewClient(AboutUsActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isLoaded",loaded);
        outState.putString("aboutus",content);
    }

    public BroadcastReceiver viewsReceiver = new AboutUsReceiver(AboutUsActivity.this);

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean conn = app.isNetworkConnectedByIndex();
            // Fetching only while nothing is loaded means connectivity changes after a successful
            // load do nothing.
            if (!loaded && conn) {
                fetchContent();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both receivers live from onStart to onStop, matching the unregister calls there;
        // CONNECTIVITY_ACTION is a sticky broadcast, so the network receiver can fire right after
        // registration.
        registerReceiver(networkReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(viewsReceiver,new IntentFilter("af.hesab.app.merchant.updateViewsReceiver"));
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(viewsReceiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps a showing dialog from outliving the activity's window.
        hideProgress();
        super.onDestroy();
    }
}
