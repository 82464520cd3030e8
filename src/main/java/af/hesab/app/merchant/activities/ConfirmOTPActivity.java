/*
 * Confirms a cash-out by sending the one-time code that was typed in, together with the agent PIN,
 * amount, customer number and transaction history id. Those values come from the launching
 * intent's extras. The PIN field has a text watcher that is given this activity, and the send
 * button encrypts all the values with the session key before posting them to the OTP confirm
 * endpoint. Response and error listeners also receive the activity, and the static getters expose
 * the layouts, the success message and the send button to code that holds only that reference. The
 * OK button opens MainActivity and closes this screen.
 */
package af.hesab.app.merchant.activities;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.ConfirmOTPResponseListener;
import app.merchant.callbacks.ConfirmOTPTextWatcher;
import app.merchant.callbacks.ConfirmOtpErrorListener;
import af.hesab.app.merchant.view.PinEntryEditText;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOTPActivity extends AppCompatActivity implements View.OnClickListener {


    public static final String TAG = ConfirmOTPActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public Button sendOtpButton, okButton;
    public AuthPrefs session;
    public MyApp app;
    public PinEntryEditText pinEntry;
    public LinearLayout firstLayout, successLayout;
    public TextView successMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_confirm_otp);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        sendOtpButton = (Button) findViewById(R.id.btnSendOTPCode);
        okButton = (Button) findViewById(R.id.otpOk);
        firstLayout = (LinearLayout) findViewById(R.id.firstLayout);
        successLayout = (LinearLayout) findViewById(R.id.sucessLayout);
        successMessage = (TextView) findViewById(R.id.success_msg_otp);
        sendOtpButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        pinEntry.addTextChangedListener(new ConfirmOTPTextWatcher(ConfirmOTPActivity.this));

    }


    /**
     * The progress dialog goes up before the request is built. The payload carries the session's
     * user and merchant ids plus the five arguments, all encrypted with the session key and sent
     * as {"data": ciphertext}.
     */
    public final void submitOtp(String agentPin, String amount, String customerMsisdn, String otpCode, String transactionID) {
        showProgressDialog(getString(R.string.submiting_otp));
        // encrypt data
        JSONObject dataJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            dataJson.put("userid", session.getUserId());
            dataJson.put("merchantId", session.getMerchantId());
            dataJson.put("agentPin", agentPin);
            dataJson.put("amount", amount);
            dataJson.put("customerMsisdn", customerMsisdn);
            dataJson.put("otp", otpCode);
            dataJson.put("transHistoryId", transactionID);

            String encryptedData = app.encryptWithSessionKey(dataJson.toString());
            jsonObject.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String appLangId = AppUtils.getLanguageCode(ConfirmOTPActivity.this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // Unlike the other screens, this passes the activity itself rather than the Application as
        // the context.
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String newkeyRsa = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.otpConfirmCashoutUrl,
                new ConfirmOTPResponseListener(this), new ConfirmOtpErrorListener(this),
                jsonObject.toString(), appLangId, newkeyRsa,token);

        // The shared queue is fetched from the NetworkManager singleton on each call instead of
        // being kept in a field.
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        // A new dialog is built only when none is showing; otherwise the existing one keeps its
        // current message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            // The dialog is not cancelable, so only hideProgressDialog or onPause removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSendOTPCode:
                // The launching intent must carry extras, because getExtras() returns null when
                // none were added and this line would then throw. A missing key yields null, and
                // JSONObject.put with a null value leaves that field out of the payload.
                String customerMsisdn = getIntent().getExtras().getString("customerMsisdn");
                String amount = getIntent().getExtras().getString("amount");
                String agentPin = getIntent().getExtras().getString("agentPin");
                String transactionHistID = getIntent().getExtras().getString("transHistoryId");
                String otpCode = pinEntry.getText().toString();
                Log.d(TAG, " Data: " + customerMsisdn + " " + amount + " " + transactionHistID);
                submitOtp(agentPin, amount, customerMsisdn, otpCode, transactionHistID);
                break;


            case R.id.otpOk:
                // finish() after starting MainActivity removes this screen from the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

        }

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the screen leaves the foreground; the queued request
        // itself is not cancelled.
        hideProgressDialog();
    }

    public static Button getSendOtpButton(ConfirmOTPActivity activity) {
        return activity.sendOtpButton;
    }

    public static void hideProgress(ConfirmOTPActivity activity) {
        activity.hideProgressDialog();
    }

    public static LinearLayout getFirstLayout(ConfirmOTPActivity activity) {
        return activity.firstLayout;
    }

    public static LinearLayout getSuccessLayout(ConfirmOTPActivity activity) {
        return activity.successLayout;
    }

    public static TextView getSuccessMessage(ConfirmOTPActivity activity) {
        return activity.successMessage;
    }

    public static MyApp getApp(ConfirmOTPActivity activity) {
        return activity.app;
    }

    public static String getTag() {
        return TAG;
    }
}
