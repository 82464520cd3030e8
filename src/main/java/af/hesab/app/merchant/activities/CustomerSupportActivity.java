/*
 * Lets the user pick a report type from a list the server provides and send a free-text message
 * about it. onCreate restores the list, the selected position and the loaded flag, binds the list
 * to the spinner, and asks the server for report types only on a fresh start. A connectivity
 * receiver, registered between onResume and onPause, starts another load when the network is up
 * while isLoaded is false. The send menu item checks the form, encrypts the user id, text and type
 * id with the session key and posts them.
 */
package af.hesab.app.merchant.activities;

import app.adapters.ReportTypeAdapter;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.CustomerSupportErrorListener;
import app.merchant.callbacks.CustomerSupportSendReportErrorListener;
import app.merchant.callbacks.CustomerSupportResponse;
import app.merchant.callbacks.CustomerSupportResponseListener;
import af.hesab.app.merchant.model.ReportType;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupportActivity extends AppCompatActivity {
    public static final String TAG = CustomerSupportActivity.class
            .getSimpleName();
    /**
     * Inner receiver registered only while the activity is resumed.
     */
    public ConnectivityReceiver connectivityReceiver;
    public NetworkManager component;
    public RequestQueue requestQueue;
    public EditText messageField;
    public ProgressDialog progressDialog;
    public Spinner reportSpinner;
    public ReportTypeAdapter reportAdapter;
    /**
     * Saved and restored, and read by the connectivity receiver to decide whether to reload; it is
     * not changed in this class.
     */
    public boolean isLoaded = false;
    public ArrayList<ReportType> reportTypes = new ArrayList<ReportType>();
    /**
     * -1 means there is no selection to restore; any other value is applied to the spinner in
     * onCreate.
     */
    public int reportTypePosition = -1;
    public AuthPrefs session;
    public MyApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_customer_support);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.contact_usText));
        if (savedInstanceState != null) {
            isLoaded = savedInstanceState.getBoolean("isLoaded");
            // This replaces the default list, so the adapter built below uses the restored
            // instance.
            reportTypes = savedInstanceState
                    .getParcelableArrayList("reportTypes");
            reportTypePosition = savedInstanceState
                    .getInt("reportTypePosition");
        }
        component = NetworkManager.getInstance();
        session = AuthPrefs.getInstance(this);
        requestQueue = component.getRequestQueue();
        reportAdapter = new ReportTypeAdapter(this,
                android.R.layout.simple_spinner_item, reportTypes);
        reportSpinner = findViewById(R.id.spCustomerSupport);
        messageField = findViewById(R.id.etText);
        connectivityReceiver = new ConnectivityReceiver();
        reportSpinner.setAdapter(reportAdapter);
        // Only a first creation fetches types; a recreated screen relies on the restored list or
        // on the connectivity receiver.
        if (savedInstanceState == null) {
            loadReports();
        }
        // A stored position is applied only when the adapter has items, so that setSelection gets
        // an index into a non-empty list.
        if (reportAdapter.getItems() != null
                && reportAdapter.getItems().size() > 0) {
            if (reportTypePosition != -1) {
                reportSpinner.setSelection(reportTypePosition);
            }
        }
    }

    public final void showProgressDialog(String message) {
        // set message of the dialog
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            // show dialog on screen
            progressDialog.show();
        }
    }

    // this method will sent request to server to get report types.
    public final void loadReports() {
        // A non-cancelable progress dialog is shown before the request is queued; this method does
        // not dismiss it.
        showProgressDialog(getString(R.string.loading_reports));
        String appLangId = AppUtils.getLanguageCode(this);
        // Only the language code is sent with this request, with no session token.
        StringRequest request = RequestFactory.newLangRequest(
                ApiUrls.getReportTypeUrl,
                new CustomerSupportResponseListener(this),
                new CustomerSupportErrorListener(
                        this), appLangId);
        requestQueue.add(request);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void sendReport() {
        String message = messageField.getText().toString();
        int reportTypeId = (int) reportSpinner.getSelectedItemId();
        // An empty message or an id of -1 or below gets a toast and returns before any dialog or
        // request. For example, an empty text box stops the send even when a type is chosen.
        if (message.isEmpty() || reportTypeId <= -1) {
            Toast.makeText(MyApp.getAppInstance(), R.string.please_fill_the_form,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog(getString(R.string.sending_report));
        JSONObject dataJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // Builds {"userid", "reporttext", "reportid"}, with the id as text (e.g. 3 becomes "3"),
        // encrypts it with the session key and wraps the result as {"data": ciphertext}.
        try {
            dataJson.put("userid", session.getUserId());
            dataJson.put("reporttext", message);
            dataJson.put("reportid", "" + reportTypeId);
            String encryptedData = app.encryptWithSessionKey(dataJson
                    .toString());
            jsonObject.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = session.getSessionToken();
        String appLangId = AppUtils.getLanguageCode(CustomerSupportActivity.this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // This runs before getNewKeyRsa is read, so the request carries whatever value this step
        // left in the session.
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String newkeyRsa = session.getNewKeyRsa();
        // create a request
        StringRequest request = RequestFactory
                .newMerchantUploadRequest(ApiUrls.sendReportUrl,
                        new CustomerSupportResponse(
                                CustomerSupportActivity.this),
                        new CustomerSupportSendReportErrorListener(
                                CustomerSupportActivity.this), jsonObject
                                .toString(), appLangId, newkeyRsa, token);
        // add request to queue
        requestQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_support, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Returning true marks both items as handled here, so the super call below is skipped
            // for them.
            onBackPressed();
            return true;
        } else if (id == R.id.sendReport) {
            sendReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume; unregistering a receiver that is not
        // registered would throw.
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same keys are read back in onCreate.
        outState.putParcelableArrayList("reportTypes", reportTypes);
        outState.putInt("reportTypePosition", reportTypePosition);
        outState.putBoolean("isLoaded", isLoaded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Non-static, so it reads the activity's app and isLoaded fields directly.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = app.isNetworkConnectedByIndex();
            // Reloads only when the types have not been marked loaded and the network check
            // reports a connection.
            if (!isLoaded && isConnected) {
                reloadReportsFrom(CustomerSupportActivity.this);
            }
        }
    }

    public static void dismissProgress(CustomerSupportActivity activity) {
        activity.dismissProgressDialog();
    }

    /**
     * Static wrappers let code holding only the activity reference start a reload or close the
     * dialog.
     */
    public static void reloadReportsFrom(CustomerSupportActivity activity) {
        activity.loadReports();
    }

    public static String getTag() {
        return TAG;
    }
}
