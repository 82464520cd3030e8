/*
 * Shows a payment QR code for a basket and manages its fee request and cancellation. The QR text,
 * amount and basket id come from the launching intent. On a fresh start with an amount, it sends
 * an encrypted transaction-fee request. The QR text is rendered into a bitmap. The cancel buttons
 * send an encrypted cancel request for the basket id. Back asks for confirmation through a dialog
 * instead of closing. A payment-update receiver is registered between onResume and onPause. Server
 * responses and dialog buttons are handled by callback objects built with this activity.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.merchant.callbacks.WalletPaymentCancelListener;
import app.merchant.callbacks.WalletPaymentResponseListener;
import app.merchant.callbacks.WalletPaymentErrorListener;
import app.merchant.callbacks.PayWithHesabReceiver;
import app.merchant.callbacks.PayWithHesabTransactionFeeResponseListener;
import app.merchant.callbacks.PayWithHesabTransactionFeeErrorListener;
import app.merchant.callbacks.PayWithHesabDialogClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;
import app.qrcode.QrCodeGenerator;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithHesabActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = PayWithHesabActivity.class.getSimpleName();
    /**
     * The text encoded into the QR image. When it is null, no image is drawn.
     */
    public String qrCode = null;
    /**
     * Sent as "basketId" in the cancel request.
     */
    public String basketId = null;
    public String amount = null;
    public ProgressDialog progressDialog;
    public LinearLayout cancelLayout;
    public Button cancelBasketButton;
    public Button cancelBasketLinkButton;
    public Button tryAgainBasketButton;
    public ImageView qrCodeView;
    public TextView totalPriceView;
    public TextView taxView;
    public TextView receivableView;
    public MyApp app;
    public AuthPrefs userSession;
    public TextView qrCodeText;
    public ImageView failedQrView;
    /**
     * Kept in the saved instance state, so a recreated activity does not repeat the fee request
     * while it is true. This class only reads and saves it.
     */
    public boolean isLoaded = false;
    /**
     * Built when the activity is constructed and reused on every onResume/onPause registration
     * cycle.
     */
    public BroadcastReceiver paymentUpdateReceiver = new PayWithHesabReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_with_hesab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        // The flag is restored before the check below, so a rotation after loading skips the
        // request.
        if (savedInstanceState != null) {
            isLoaded = savedInstanceState.getBoolean("isLoaded");
        }
        qrCode = getIntent().getStringExtra("qrcode");
        amount = getIntent().getStringExtra("amount");
        basketId = getIntent().getStringExtra("basketId");
        totalPriceView = (TextView) findViewById(R.id.tvTotalBasketPrice);
        taxView = (TextView) findViewById(R.id.tvTotalTax);
        receivableView = (TextView) findViewById(R.id.tvReceievableAmount);
        cancelBasketButton = (Button) findViewById(R.id.btnCancelBasket);
        failedQrView = (ImageView) findViewById(R.id.ivFailedQrCode);
        cancelLayout = (LinearLayout) findViewById(R.id.llCancelTransaction);
        cancelBasketLinkButton = (Button) findViewById(R.id.idcancelBasket);
        tryAgainBasketButton = (Button) findViewById(R.id.idTryAgainBasket);
        // The fee request is only sent when an amount was passed and the flag is false. Otherwise,
        // no request is sent from onCreate.
        if (amount != null && !isLoaded) {
            requestPayment(amount);
            Log.d("Data", "Received1");
        }
        Log.d("saytax", "" + amount);
        qrCodeView = (ImageView) findViewById(R.id.ivQrCode);
        qrCodeText = (TextView) findViewById(R.id.tvQrCode);
        if (qrCode != null) {
            try {
                QrCodeGenerator.QrCodeBuilder codeBuilder = new QrCodeGenerator.QrCodeBuilder();
                codeBuilder.setContent(qrCode);
                // The code is 256 pixels square with a margin of 2, drawn in the primary colour on
                // white. High error correction keeps it readable if partly obscured.
                codeBuilder.setSize(256);
                codeBuilder.setMargin(2);
                codeBuilder.setForeground(getResources().getColor(R.color.colorPrimary));
                codeBuilder.setBackground(Color.WHITE);
                codeBuilder.setErrorCorrection(ErrorCorrectionLevel.H);
                Bitmap qrCodeBitmap = codeBuilder.build();
                qrCodeView.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                AppUtils.logDebugWithThrowable(TAG, e.getMessage(), e);
                e.printStackTrace();
            }
        }
        cancelBasketButton.setOnClickListener(this);
        cancelBasketLinkButton.setOnClickListener(this);
        tryAgainBasketButton.setOnClickListener(this);
    }

    public final void requestPayment(String amount) {
        JSONObject jsonreqdata = new JSONObject();
        JSONObject jsonFinalData = new JSONObject();
        try {
            jsonreqdata.put("userid", userSession.getUserId());
            // The merchant id is turned into a string by concatenation, and the amount is sent as
            // the text received in the intent.
            jsonreqdata.put("merchantId", userSession.getMerchantId() + "");
            jsonreqdata.put("totalAmount", amount);
            jsonreqdata.put("bankId", 30);

            // As in cancelTransaction, the payload is encrypted with the session key and sent as
            // {"data": <ciphertext>}, with the language, RSA value and token passed as request
            // parameters.
            String jsonDataReqEnc = app.encryptWithSessionKey(jsonreqdata.toString());
            jsonFinalData.put("data", jsonDataReqEnc);
            AppUtils.logDebug(TAG, jsonDataReqEnc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // The application context is passed here, and the AES key is encrypted and stored before
        // the RSA value and token are read.
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        final String newKeyRsa = userSession.getNewKeyRsa();
        final String authToken = userSession.getSessionToken();
        showProgressDialog(getResources().getString(R.string.loading_contents));
        StringRequest httpRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.bankTransFeeUrl, new PayWithHesabTransactionFeeResponseListener(this), new PayWithHesabTransactionFeeErrorListener(this),
                jsonFinalData.toString(), language, newKeyRsa, authToken);
        NetworkManager.getInstance().getRequestQueue().add(httpRequest);
    }

    public final void showProgressDialog(String message) {
        // A dialog that is already visible is kept with its original message rather than replaced.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls the superclass, so the screen does not close directly. The dialog
        // cannot be dismissed by touch, so the user must pick one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(PayWithHesabActivity.this);
        builder.setCancelable(false);
        builder.setMessage(R.string.wanna_exit);
        builder.setTitle(getString(R.string.exit));
        builder.setPositiveButton(String.format("%s", getResources().getString(R.string.exit)),
                new PayWithHesabDialogClickListener(this));
        builder.setNegativeButton(String.format("%s", getResources().getString(R.string.cancel)),
                new WalletPaymentCancelListener(this));
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Payment updates are received for the action string named here, and only while the screen
        // is in the foreground.
        registerReceiver(paymentUpdateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsNotificationReceiver"));
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registration in onResume, so the same receiver is never
        // registered twice.
        unregisterReceiver(paymentUpdateReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning true here means the home item is not passed to the superclass, unlike
                // other items.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelBasket:
                cancelTransaction();
                break;
            case R.id.idTryAgainBasket:
                // "Try again" sends no request. It only falls through to the view reset below.
                break;
            case R.id.idcancelBasket:
                cancelTransaction();
                break;
            default:
                // Other views return early, so the view reset below runs only for the three listed
                // buttons.
                return;
        }
        // The QR code and cancel button are shown and the failure image is hidden right away,
        // without waiting for the cancel response.
        cancelBasketButton.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.VISIBLE);
        failedQrView.setVisibility(View.GONE);
    }

    public final void cancelTransaction() {
        showProgressDialog(getResources().getString(R.string.cancelling_transaction));
        JSONObject jsonreqdata = new JSONObject();
        JSONObject jsonFinalData = new JSONObject();

        try {
            jsonreqdata.put("userid", userSession.getUserId());
            // Only the user id and basket id are sent. A null basket id from the intent is placed
            // into the payload as it stands.
            jsonreqdata.put("basketId", basketId);

            String jsonDataReqEnc = app.encryptWithSessionKey(jsonreqdata.toString());
            jsonFinalData.put("data", jsonDataReqEnc);
            AppUtils.logDebug(TAG, jsonDataReqEnc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        final String newKeyRsa = userSession.getNewKeyRsa();
        final String authToken = userSession.getSessionToken();
        StringRequest httpRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.cancelTransactionUrl, new WalletPaymentResponseListener(this), new WalletPaymentErrorListener(this),
                jsonFinalData.toString(), language, newKeyRsa, authToken);
        // The request is queued asynchronously, and its outcome goes to the wallet payment
        // listeners.
        NetworkManager.getInstance().getRequestQueue().add(httpRequest);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag is saved. The QR text, amount and basket id are read again from the
        // intent in onCreate.
        outState.putBoolean("isLoaded", isLoaded);
    }
}
