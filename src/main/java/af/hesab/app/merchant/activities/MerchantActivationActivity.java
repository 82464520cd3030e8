/*
 * Shows a merchant's activation state and forwards the user once the state stored in the session
 * allows it. On create it routes by the stored state and then asks the server for the user info.
 * The reply goes to MerchantActivationResponseListener, errors to MerchantActivationErrorListener.
 * While the activity is resumed, a receiver listens for "updateActivationStatusReceiver", and the
 * refresh layout has its own click listener.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.merchant.callbacks.MerchantActivationErrorListener;
import app.merchant.callbacks.MerchantActivationReceiver;
import app.merchant.callbacks.MerchantActivationRefreshClickListener;
import app.merchant.callbacks.MerchantActivationResponseListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantActivationActivity extends AppCompatActivity {
    public static final String TAG = "MerchantActivationActivity";

    public MyApp app;
    public AuthPrefs session;
    public TextView statusText;
    public TextView qrNumberText;
    public LinearLayout refreshLayout;
    public BroadcastReceiver activationStatusReceiver = new MerchantActivationReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_activation);

        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        refreshLayout = (LinearLayout) findViewById(R.id.llRefreshState);
        statusText = (TextView) findViewById(R.id.tvActivationStatus);
        qrNumberText = (TextView) findViewById(R.id.tvQrNumber);
        // The QR merchant value is shown only when it is not null.
        if(session.getQrMerchant()!=null){
            qrNumberText.setText(session.getQrMerchant() + "");
        }
        routeByActivationStatus();
        fetchActivationStatus();

        refreshLayout.setOnClickListener(new MerchantActivationRefreshClickListener(this));
        Log.d(TAG, "onCreate: " + session.getQrMerchant());
    }

    /**
     * A stored state of 1 opens MainActivity, and 3 shows the deleted message and opens
     * ApplyMerchantActivity. Both clear the task and finish this screen. A state of 2 shows the
     * rejected message and stays, and any other value stays with the text unchanged.
     */
    public final void routeByActivationStatus() {
        Intent intent = null;
        if (session.getMerchantActive() == 1) {
            intent = new Intent(MerchantActivationActivity.this,MainActivity.class);
        } else if (session.getMerchantActive() == 2) {
            statusText.setText(R.string.request_has_been_rejected);
            return;
        }else if (session.getMerchantActive() == 3){
            statusText.setText(getString(R.string.your_request_is_deleted));
            intent = new Intent(MerchantActivationActivity.this, ApplyMerchantActivity.class);
        } else {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so status broadcasts only reach this
        // screen while it is in the foreground.
        registerReceiver(activationStatusReceiver, new IntentFilter("updateActivationStatusReceiver"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(activationStatusReceiver);
    }

    /**
     * Builds the same encrypted request as the main screen, with the user id encrypted under
     * "data", and queues it on the shared Volley queue. If the JSON build throws, the error is
     * logged and the request is still sent with the partly built body.
     */
    public void fetchActivationStatus() {
        JSONObject jsonObjectHeader = new JSONObject();
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectHeader.put("userid", session.getUserId());
            String jsonUploadObject = app.encryptWithSessionKey(jsonObjectHeader.toString());
            jsonObjectBody.put("data", jsonUploadObject);
            AppUtils.logDebug(TAG, jsonUploadObject);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, e.toString());
        }
        String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor enc = new RsaKeyEncryptor();
        // This runs before getNewKeyRsa is read, and that value is then passed to the request as
        // its key argument.
        enc.encryptAndStore(session.getNewKeyAes(),
                getApplication(), session.getSessionKey());

        String rsaKey = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        AppUtils.logDebug(TAG, "KAES: " + rsaKey );
        com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.getUserInfoUrl,
                new MerchantActivationResponseListener(this),
                new MerchantActivationErrorListener(this),
                jsonObjectBody.toString(),
                language, rsaKey, sessionToken);

        NetworkManager.getInstance().getRequestQueue().add(request);
    }
}
