/*
 * Takes a payment amount on an on-screen keypad, runs a SwipeHandler that reports to
 * DirectPaymentDeviceListener, and sends direct payment or cashback requests to the merchant API
 * through the shared Volley queue. Keypad presses rewrite the text of amountView in place, and the
 * cashback path later reads that text as the amount. The SwipeHandler and the Handler are created
 * in onStart, and the SwipeHandler is released in onStop, so any delayed UI work that uses
 * mainHandler depends on onStart having run. Each outgoing request carries a JSON body encrypted
 * with the session key. Its result goes to separate callback objects that are given this activity.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.DirectPaymentConnectionIcon;
import app.merchant.callbacks.DirectPaymentDeviceListener;
import app.merchant.callbacks.DirectPaymentErrorCallback;
import app.merchant.callbacks.DirectPaymentErrorListener;
import app.merchant.callbacks.DirectPaymentReadyChecker;
import app.merchant.callbacks.DirectPaymentResponseCallback;
import app.merchant.callbacks.DirectPaymentResponseListener;
import app.merchant.callbacks.DirectPaymentStatusRunnable;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.android.volley.toolbox.StringRequest;
import app.audio.SwipeHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = DirectPaymentActivity.class.getSimpleName();
    public View backspaceButton;
    public AppCompatTextView errorMessage;
    public ProgressDialog progressDialog;
    /**
     * Order matters: the first ten ids sit at indexes 0 to 9, so onCreate gives each digit button
     * its own index as key text, and btnPoint at index 10 gets ".".
     */
    public int[] buttonIds = {R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4, R.id.btnNum5,
            R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9, R.id.btnPoint};
    /**
     * Filled in onCreate with one Button for each entry of buttonIds, at the same index.
     */
    public Button[] numberButtons = new Button[buttonIds.length];
    public SwipeHandler cardReader;
    public AuthPrefs session;
    public MyApp app;
    public NetworkReceiver networkReceiver;
    /**
     * Exposed through isProcessing and setProcessing; nothing else in this class reads or writes
     * it.
     */
    public boolean processing;
    /**
     * Null until initReader runs from onStart; showProgressDelayed checks for that, scheduleReset
     * does not.
     */
    public Handler mainHandler;
    /**
     * Pattern used by parseDate, with a two-digit year; Locale.ENGLISH makes parsing independent
     * of the device locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
    public View errorLayout;
    public ImageView statusImage;
    /**
     * Maps a keypad button id to the text it appends: "0" to "9" for the digit buttons and "." for
     * the point button.
     */
    public Map<Integer, String> keyValues;
    public TextView amountView;

    /**
     * These static helpers take the activity as an argument and call the matching instance method,
     * so code holding a DirectPaymentActivity reference can drive progress, payment, reset and
     * ready checks.
     */
    public static void postProgressMessage(DirectPaymentActivity activity, String message) {
        activity.showProgressDelayed(message);
    }

    public static void requestPayment(DirectPaymentActivity activity, String cardholderName, String expDate,
                                      String amount, String panEncrypted, String track2) {
        activity.sendPayment(cardholderName, expDate, amount, panEncrypted, track2);
    }

    public static boolean isProcessing(DirectPaymentActivity activity) {
        return activity.processing;
    }

    /**
     * Returns the value just stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setProcessing(DirectPaymentActivity activity, boolean processing) {
        activity.processing = processing;
        return processing;
    }

    public static void resetDelayed(DirectPaymentActivity activity) {
        activity.scheduleReset();
    }

    public static void checkReadyState(DirectPaymentActivity activity) {
        activity.runInBackground();
    }

    public static void dismissProgress(DirectPaymentActivity activity) {
        activity.hideProgress();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Joins day, month and two-digit year with dashes so the result matches dateFormat.
     */
    public Date parseDate(String day, String month, String year) {

        String date = day + "-" + month + "-" + year;
        // Fallback result: the exception below is swallowed, so a string that fails to parse
        // yields the time at which this method was called.
        Date result = new Date();
        try {
            result = dateFormat.parse(date);

        } catch (ParseException e) {
        }

        return result;
    }


    /**
     * Puts the card fields and session ids into a JSON object, encrypts it with the session key,
     * wraps it as a single "data" field and queues an upload to directPaymentUrl. The outcome
     * arrives later at DirectPaymentResponseCallback or DirectPaymentErrorCallback.
     */
    public final void sendPayment(final String cardholderName, final String expDate, final String amount, final String panEncrypted, final String track2) {

        Map<String, String> requestPostFields = new HashMap<String, String>();
        requestPostFields.put(app.encryptString("userid"), app.encryptString(session.getUserId() + ""));
        requestPostFields.put(app.encryptString("merchid"), app.encryptString(session.getMerchantId() + ""));
        requestPostFields.put(app.encryptString("token"), session.getSessionToken());


        requestPostFields.put(app.encryptString("hexResult"), app.encryptString(panEncrypted));
        requestPostFields.put(app.encryptString("track2"), app.encryptString(track2));
        requestPostFields.put(app.encryptString("cardHolder"), app.encryptString(cardholderName));
        requestPostFields.put(app.encryptString("expDate"), app.encryptString(expDate));
        requestPostFields.put(app.encryptString("payableAmount"), app.encryptString(amount));
        requestPostFields.put(app.encryptString("type"), app.encryptString("1"));


        // userObj is serialized and encrypted as a whole, so dataObj ends up with one "data" field
        // that holds the encrypted text.
        JSONObject userObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            userObj.put("userid", session.getUserId());
            userObj.put("merchantId", session.getMerchantId());
            // bankId, isDirect, both account numbers, currencyId and trnReference are sent as
            // empty strings, so the keys are always present.
            userObj.put("bankId", "");
            userObj.put("cardHolder", cardholderName);
            userObj.put("isDirect", "");
            userObj.put("fromAccountNumber", "");
            userObj.put("toAccountNumber", "");
            userObj.put("payableAmount", amount);
            // The panEncrypted argument is sent under the "pinBlock" key.
            userObj.put("pinBlock", panEncrypted);
            userObj.put("track2", track2);
            userObj.put("currencyId", "");
            userObj.put("trnReference", "");


            String encryptedData = app.encryptWithSessionKey(userObj.toString());
            dataObj.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String langCode = AppUtils.getLanguageCode(DirectPaymentActivity.this);
        // encryptAndStore runs on the session's new AES key with the session key before the RSA
        // value and the token are read for the request.
        RsaKeyEncryptor aesKeyEncryptor = new RsaKeyEncryptor();
        aesKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this.getApplication(), session.getSessionKey());

        String rsaValue = session.getNewKeyRsa();
        String token = session.getSessionToken();

        // RequestFactory receives the language code, the RSA value and the session token along
        // with the JSON body.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.directPaymentUrl, new DirectPaymentResponseCallback(this),
                new DirectPaymentErrorCallback(this), dataObj.toString(), langCode, rsaValue, token);

        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * The body carries only the user id, encrypted the same way as in sendPayment, and goes to
     * zmkZpkUrl. The card fields and the PIN block are not sent here; they are handed to
     * DirectPaymentResponseListener together with the activity.
     */
    public final void sendCashbackRequest(final String pan, final String cardholderName, final String expDate, final String amount, final String pinBlock, final String track2) {

        JSONObject userObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            userObj.put("userid", session.getUserId());


            String encryptedData = app.encryptWithSessionKey(userObj.toString());
            dataObj.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String langCode = AppUtils.getLanguageCode(DirectPaymentActivity.this);
        RsaKeyEncryptor aesKeyEncryptor = new RsaKeyEncryptor();
        aesKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this.getApplication(), session.getSessionKey());

        String rsaValue = session.getNewKeyRsa();
        String token = session.getSessionToken();

        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.zmkZpkUrl, new DirectPaymentResponseListener(this, pinBlock, pan, cardholderName, expDate, amount, track2),
                new DirectPaymentErrorListener(this), dataObj.toString(), langCode, rsaValue, token);


        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Posts a DirectPaymentStatusRunnable carrying the message on mainHandler, 500 ms later.
     * Before onStart has created the handler, the call does nothing.
     */
    public final void showProgressDelayed(final String message) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new DirectPaymentStatusRunnable(this, message), 500);
        }
    }

    /**
     * If a dialog is already showing, it is left as is and the new message is dropped. The dialog
     * cannot be cancelled by the user; it closes only through hideProgress or onDestroy.
     */
    public final void showProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Already showing progress
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Each call starts a new plain Thread running DirectPaymentReadyChecker; nothing here joins or
     * stops it.
     */
    public final void runInBackground() {
        new Thread(new DirectPaymentReadyChecker(this)).start();
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Called from every onStart, so each start builds a fresh SwipeHandler and Handler, and onStop
     * releases the reader made here. Looper.myLooper() is the main looper because onStart runs on
     * the main thread.
     */
    public final void initReader() {

        cardReader = new SwipeHandler(this);
        cardReader.setFastMode(true);
        mainHandler = new Handler(Looper.myLooper());
        cardReader.addListener(new DirectPaymentDeviceListener(this));
    }

    /**
     * Posts DirectPaymentConnectionIcon after 500 ms. mainHandler is used without a null check, so
     * this must only run after onStart.
     */
    public final void scheduleReset() {
        this.mainHandler.postDelayed(new DirectPaymentConnectionIcon(this), 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        // Only a result for request code 32123 that ended with RESULT_OK is handled, and data is
        // read only in this branch; any other result is just logged.
        if (requestCode == 32123 && resultCode == Activity.RESULT_OK) {
            AppUtils.logDebug(TAG, "getting result from amount activity");
            showProgress("Processing your request for cashback....");
            String pan = data.getStringExtra("CardNumber");
            String cardholderName = data.getStringExtra("CardHolder");
            String expDate = data.getStringExtra("ExpiryDate");
            String track2 = data.getStringExtra("CardTrack2");
            String pinBlock = data.getStringExtra("pin");

            // The amount is the display text as it stands, after the formatting that
            // formatThousands applied in onClick.
            String amount = amountView.getText().toString();

            sendCashbackRequest(pan, cardholderName, expDate, amount, pinBlock, track2);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(DirectPaymentActivity.this);

        networkReceiver = new NetworkReceiver();
        keyValues = new HashMap<>();
        amountView = (TextView) findViewById(R.id.tvAmount);
        errorMessage = (AppCompatTextView) findViewById(R.id.tvErrorMsg);
        statusImage = (ImageView) findViewById(R.id.ivMPosStatus);
        errorLayout = findViewById(R.id.layout_error_msg);

        // Example: i = 3 finds btnNum3 and stores "3"; i = 10 finds btnPoint and stores ".".
        for (int i = 0; i < numberButtons.length; i++) {
            int buttonId = buttonIds[i];
            numberButtons[i] = (Button) findViewById(buttonId);
            numberButtons[i].setOnClickListener(this);
            if (buttonId == R.id.btnPoint) {
                keyValues.put(buttonId, ".");
            } else {
                keyValues.put(buttonId, i + "");
            }
        }

        backspaceButton = findViewById(R.id.btnBackspace);
        backspaceButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so the receiver is live only while the
        // activity is started.
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initReader();
    }


    @Override
    public void onStop() {
        // cardReader was created by the matching onStart, so it is non-null here.
        unregisterReceiver(this.networkReceiver);
        cardReader.release();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing and drops the reference, so it does not outlive
        // the window.
        hideProgress();
        progressDialog = null;
        super.onDestroy();
    }


    /**
     * The amount exists only as the text of amountView. Commas are stripped before each edit and
     * the thousands formatting is applied again after it.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        // open the basket
        if (id == R.id.tvNumItemsInBasketTitle || id == R.id.tvNumItemsInBasket) {
            startActivity(new Intent(this, BasketActivity.class));
            finish();
        }

        //Do something when num buttons are clicked 0-9
        if (keyValues.containsKey(id)) {
            // Commas left by the previous formatting are removed before measuring the text and
            // appending to it.
            String amountString = amountView.getText().toString().replaceAll(",","");

            // Up to 12 raw characters are accepted before the new key, so the amount can reach 13
            // characters; the next press shows "Limit reached".
            if (amountString.length() < 13) {

                amountView.setText(String.format("%s%s", amountString, keyValues.get(id)));
                amountString = amountView.getText().toString();
                AppUtils.logDebug(TAG, "Amount: " + amountString);
                // drop a leading zero
                if (amountString.startsWith("0")) {

                    if (amountString.length() > 1) {

                        amountString = amountString.substring(1);

                    } else {

                        amountString = "";
                    }


                }
                amountString = amountString.replaceAll(",","");
                //only attempt to format a non-empty amount
                if(!amountString.isEmpty()) {
                    // Keys are appended one at a time, so a second dot can only come at the end.
                    // For "12.5.", dotIndex is 2, the tail "5." loses its dot, and the result is
                    // "12.5".
                    if (amountString.contains(".")) {
                        //check the index of dot
                        int dotIndex = amountString.indexOf(".");
                        //where you have more than one dots e.g 23234.4.4.4.4
                        String numberString = amountString.substring(dotIndex + 1);
                        if (numberString.contains(".")) {
                            //remove 2nd and any other dot if any
                            numberString = numberString.replace(".", "");
                            String wholeNumberString = amountString.substring(0, dotIndex + 1);
                            amountString = wholeNumberString + numberString;


                        }


                    }
                    amountView.setText(AppUtils.formatThousands(amountString));
                }else{

                    // The text is empty after a lone zero was dropped, so the field is cleared
                    // instead of formatted; pressing 0 on an empty field leaves it empty.
                    amountView.setText(amountString);
                }

            } else {
                Toast.makeText(MyApp.getAppInstance(), "Limit reached", Toast.LENGTH_SHORT).show();
            }

        }
        //Do something when backspace is pressed
        if (id == R.id.btnBackspace) {
            //Get the string
            String data = amountView.getText().toString().replaceAll(",","");
            // Empty text stays empty; otherwise the last raw character is removed, e.g. "1,234"
            // becomes "123" before it is formatted again.
            if (data.length() > 0) {
                StringBuilder stringBuilder = new StringBuilder(data);
                //Delete last char
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                data = stringBuilder.toString();
            }
            //Set string

            if(!data.isEmpty()){

                amountView.setText(AppUtils.formatThousands(data));
            }else{

                amountView.setText(data);
            }

        }
    }

    /**
     * On each connectivity broadcast, compares the app's current network state with the flag kept
     * in AuthPrefs; nothing changes unless the two differ.
     */
    class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {}

        @Override
        public void onReceive(Context ctx, Intent intent) {
            boolean isConnected = app.isNetworkConnected();
            if (session.isConnected() != isConnected) {
                session.setConnected(isConnected);
                // Only a lost connection touches the UI, showing the error layout in the
                // no-internet colour. A regained connection updates the stored flag but leaves the
                // layout as it is.
                if (!isConnected) {
                    errorLayout.setBackgroundResource(R.color.no_internet);
                    errorMessage.setText(getResources().getString(R.string.check_net_connection));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
