/*
 * Test screen for an API call. The floating button's click listener is built with this activity,
 * and registerDevice shows a dialog and queues a form request carrying fixed data, uid and token
 * values to the RSA test endpoint. The reply goes to NewApiTestResponseListener together with the
 * send time, and failures go to NewApiTestErrorListener. A dialog still open when the activity is
 * destroyed is closed in onDestroy.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;

import app.merchant.callbacks.NewApiTestClickListener;
import app.merchant.callbacks.NewApiTestResponseListener;
import app.merchant.callbacks.NewApiTestErrorListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;

public class NewApiTestActivity extends AppCompatActivity {
    public static final String TAG = NewApiTestActivity.class.getSimpleName();

    public AuthPrefs session;
    public ProgressDialog progressDialog;
    public int requestCount = 0;
    public String name = "";
    public int attemptCount = 0;
    public NetworkManager requestManager;
    public RequestQueue requestQueue;

    public String uid = "";
    public String token = "";
    public String data = "";
    public String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
    public MyApp app;
    /**
     * Built from the test host plus a fixed path when the activity object is created.
     */
    public String rsaTestUrl = ApiUrls.apiTestHost + "/api/merchant/api_v1/testApi/rsaTest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        setContentView(R.layout.activity_new_api_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        requestManager = NetworkManager.getInstance();
        requestQueue = requestManager.getRequestQueue();
        session=AuthPrefs.getInstance(this);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The listener receives this activity, so it can call back into methods such as
        // registerDevice.
        fab.setOnClickListener(new NewApiTestClickListener(this));

    }

    public final void showProgress(String message) {
        // Reuses a showing dialog instead of opening another; unlike the sales screen, cancelable
        // is never turned off here, so the user can back out of it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(NewApiTestActivity.this);
            progressDialog.setMessage(message);

            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        dismissProgress();
        progressDialog = null;
        super.onDestroy();
    }

    public final void registerDevice() {
        showProgress("Registering...");

        HashMap<String, String> params = new HashMap<>();
        String normalString = "this is a message of rsa.this is a message of rsa.this is a message of rsa.this is a message of rsa.this is a message of rsa.this is a message of rsa.this is a message of rsa.";

        // Literal values are sent; the uid, token and data fields of the activity are not used for
        // this request.
        params.put("data", normalString);
        params.put("uid","123");
        params.put("token","12345");
        AppUtils.logDebug(TAG,params.toString());

        // Captured just before the request is built and handed to the response listener, so any
        // timing it does starts here.
        long requestStartTime = System.currentTimeMillis();
        Request request = RequestFactory.newMapFormRequest(rsaTestUrl, new NewApiTestResponseListener(this, requestStartTime), new NewApiTestErrorListener(this), params);

        // The tag lets every request from this screen be cancelled as a group with
        // requestQueue.cancelAll(TAG).
        request.setTag(TAG);
        requestQueue.add(request);
    }


}
