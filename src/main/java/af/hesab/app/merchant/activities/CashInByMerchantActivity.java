/*
 * Lets a merchant cash money in to a customer's phone number. On creation it loads the merchant's
 * linked bank accounts. The submit button needs at least one account and valid input, then opens a
 * PIN screen for a result. onActivityResult takes the returned PIN and calls submitCashIn. Both
 * network calls wrap a session-key-encrypted JSON body under "data", queue it on the shared Volley
 * queue, and hand the responses to listener classes that receive this activity. isLoadingAccounts
 * and accountsLoaded are shared by onCreate, the lifecycle methods and the connectivity receiver;
 * they control when an account load starts and when the progress dialog reappears.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.merchant.callbacks.CashInAccountsResponseListener;
import app.merchant.callbacks.CashInByMerchantErrorListener;
import app.merchant.callbacks.CashInErrorListener;
import app.merchant.callbacks.CashInResultResponseListener;
import app.merchant.callbacks.CashInToLinkClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInByMerchantActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = CashInByMerchantActivity.class.getSimpleName();
    public MyApp app;
    public ConnectivityReceiver receiver;
    public ProgressDialog progressDialog;
    public AuthPrefs userSession;
    public EditText amountInput, phoneInput;
    public Button submitButton;
    public Double lastAmount = 0.0;
    public boolean pendingRequest = false;
    public boolean isSubmitting = false;
    /**
     * Set to true when a load starts, and nothing in this class resets it. While it is true,
     * fetchBankAccounts does nothing and onResume shows the loading dialog again.
     */
    public boolean isLoadingAccounts = false;
    /**
     * Nothing in this class sets this flag. While it is false, both onCreate and every
     * connectivity change attempt an account load.
     */
    public boolean accountsLoaded = false;
    /**
     * Filled outside this class. onClick uses only the first entry.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_cash_in_by_merchant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        amountInput = (EditText) findViewById(R.id.etAmountUserWant);
        phoneInput = (EditText) findViewById(R.id.etNumberUser);
        submitButton = (Button) findViewById(R.id.btnCashinMpaisa);
        submitButton.setOnClickListener(this);
        // Created here, but it only receives broadcasts between the register call in onStart and
        // the unregister call in onStop.
        receiver = new ConnectivityReceiver();
        if (!accountsLoaded)
            fetchBankAccounts();
    }

    /**
     * Shows a dialog that cannot be cancelled, then sends userid, merchantId, amount,
     * customerMsisdn and agentPin, encrypted under "data". Success goes to
     * CashInResultResponseListener and failure to CashInByMerchantErrorListener.
     */
    public final void submitCashIn(String phone, String amount, String pin) {
        showProgressDialog(getString(R.string.cashin_progress));
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonBody.put("userid", userSession.getUserId());
            jsonBody.put("merchantId", userSession.getMerchantId());
            jsonBody.put("amount", amount);
            jsonBody.put("customerMsisdn", phone);
            jsonBody.put("agentPin", pin);
            String dataString = app.encryptWithSessionKey(jsonBody.toString());
            jsonParam.put("data", dataString);
            AppUtils.logDebug(TAG, dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String language = AppUtils.getLanguageCode(this);
        // Called with the AES key and the session key before the RSA key is read back from
        // AuthPrefs for the request header.
        new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());
        String encryptedKey = userSession.getNewKeyRsa();
        String versionKey = userSession.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.cashInByMerchantUrl, new CashInResultResponseListener(CashInByMerchantActivity.this),
                new CashInByMerchantErrorListener(CashInByMerchantActivity.this), jsonParam.toString(), language, encryptedKey, versionKey);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Checks the phone first and then the amount, returning false at the first failure, so at most
     * one toast appears.
     */
    public final boolean validateInputs(String phone, String amount) {
        boolean isValid = validatePhone(phone);
        if (!isValid)
            return false;
        isValid = validateAmount(amount);
        if (!isValid)
            return false;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCashinMpaisa:
                // Without a linked account, this shows the add-bank dialog and a toast and skips
                // validation.
                if (!bankAccounts.isEmpty()) {
                    LinkedBankAccount hesab = bankAccounts.get(0);
                    String amount = amountInput.getText().toString();
                    String phone = phoneInput.getText().toString();
                    if (validateInputs(phone, amount)) {
                        Intent intent = new Intent(CashInByMerchantActivity.this, MPaisaPasswordActivity.class);
                        intent.putExtra("type", hesab.getAccountType());
                        intent.putExtra("phone", hesab.getAccountNumber() + hesab.getAccountId());
                        // 13366 matches the check in onActivityResult. The amount and phone are
                        // not passed along; they are read again from the fields when the PIN comes
                        // back.
                        startActivityForResult(intent, 13366);
                    }
                } else {
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Builds a new dialog only when none is showing. If one is already visible, the new message is
     * dropped.
     */
    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Rejects null, empty, "0" and non-numeric text with one toast, and amounts under 50 with
     * another. "49.5" fails the limit and "50" passes. "0.0" gets past the "0" check but then
     * fails the under-50 rule.
     */
    public boolean validateAmount(String amount) {
        if (amount == null || amount.equals("") || amount.equals("0") || !AppUtils.isNumber(amount)) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        } else if (Double.parseDouble(amount) < 50) {
            Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Empty input is rejected. Numbers starting with "019" or "19" pass without normalisation, and
     * any other number passes only if AppUtils returns a non-empty local form.
     */
    public final boolean validatePhone(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phoneNumber == null || phoneNumber.startsWith("019") || phoneNumber.startsWith("19")
                || !AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phoneNumber)).isEmpty()) {
            return true;
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public final void clearInputs() {
        phoneInput.setText("");
        amountInput.setText("");
    }


    /**
     * isLoadingAccounts stops onCreate and the receiver from queuing a second load while one is
     * pending. Only userid is sent, and the reply goes to CashInAccountsResponseListener.
     */
    public final void fetchBankAccounts() {
        if (!isLoadingAccounts) {
            isLoadingAccounts = true;
            showProgressDialog(getString(R.string.loading_bank_accounts));
            JSONObject jsonBody = new JSONObject();
            JSONObject jsonParam = new JSONObject();
            try {
                jsonBody.put("userid", userSession.getUserId());
                String dataString = app.encryptWithSessionKey(jsonBody.toString());
                jsonParam.put("data", dataString);
                AppUtils.logDebug(TAG, dataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String language = AppUtils.getLanguageCode(this);
            new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());
            String encryptedKey = userSession.getNewKeyRsa();
            String versionKey = userSession.getSessionToken();
            StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new CashInAccountsResponseListener(CashInByMerchantActivity.this),
                    new CashInErrorListener(CashInByMerchantActivity.this),
                    jsonParam.toString(), language, encryptedKey, versionKey);
            NetworkManager.getInstance().getRequestQueue().add(request);
        }

    }

    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed while paused. onResume shows it again if the account load is
        // still pending.
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadingAccounts) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver listens only between onStart
        // and onStop.
        registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // Drops the reference, so the next showProgressDialog builds a new dialog instead of
        // checking one from before the stop.
        progressDialog = null;
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog ends up cancelable because the later setCancelable(true) overrides the first
     * call. Taps on the card go to CashInToLinkClickListener.
     */
    public final void showAddBankDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView cvAddBank = (CardView) dialog.findViewById(R.id.cvAddBank);
        cvAddBank.setOnClickListener(new CashInToLinkClickListener(this));
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        // Sends only for this screen's PIN request with RESULT_OK and a "pin" extra. Any other
        // result leaves the form untouched and sends nothing.
        if (requestCode == 13366) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("pin")) {
                    AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                    AppUtils.logDebug(TAG, resultCode + "ResultCode");
                    String mPin = data.getStringExtra("pin");
                    String amount = amountInput.getText().toString();
                    String phone = phoneInput.getText().toString();
                    submitCashIn(phone, amount, mPin);
                }
            }
        }
    }

    /**
     * On each connectivity change, it retries the account load while accounts are not loaded. It
     * writes the connection state to AuthPrefs only when the stored value differs.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = app.isNetworkConnected();
            if (isConnected && !accountsLoaded)
                fetchBankAccounts();
            if (userSession.isConnected() != isConnected)
                userSession.setConnected(isConnected);
        }
    }
}
