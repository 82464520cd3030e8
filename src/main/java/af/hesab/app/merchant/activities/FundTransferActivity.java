/*
 * Sends money from the merchant to a receiver number after a PIN step. onCreate loads the linked
 * bank accounts with an encrypted request; while that runs, loadingAccounts blocks repeat loads
 * and keeps a progress dialog across pause and resume. The send button checks the phone and
 * amount, needs at least one linked account, and opens MPaisaPasswordActivity with code 13366. A
 * returned "pin" then leads sendMoney to post the encrypted payload. A connectivity receiver that
 * lives from onStart to onStop loads the accounts again once the network is up, if they are not
 * yet loaded.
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

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.FundTransferClickListener;
import app.merchant.callbacks.FundTransferErrorListener;
import app.merchant.callbacks.FundTransferSendMoneyErrorListener;
import app.merchant.callbacks.FundTransferResponseListener;
import app.merchant.callbacks.FundTransferSendMoneyResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "FundTransferActivity";
    public MyApp app;
    public AuthPrefs session;
    public EditText amountInput;
    public EditText receiverInput;
    public BankAccountReceiver receiver;
    public Button sendButton;
    public ProgressDialog progressDialog;
    /**
     * Only the first account is used when sending; an empty list opens the add-bank dialog
     * instead.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    public boolean initialized = false;
    public boolean dialogShown = false;
    /**
     * When true, loadBankAccounts does nothing and onResume shows the loading dialog again.
     */
    public boolean loadingAccounts = false;
    /**
     * When false, both onCreate and the connectivity receiver call loadBankAccounts.
     */
    public boolean accountsLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_fund_transfer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        amountInput = (EditText) findViewById(R.id.etSendAmount);
        receiverInput = (EditText) findViewById(R.id.etReceiverNumber);

        sendButton = (Button) findViewById(R.id.btnSendMoney);
        sendButton.setOnClickListener(this);

        receiver = new BankAccountReceiver();

        if (!accountsLoaded) {
            loadBankAccounts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever the activity pauses; onResume shows it again if the load
        // is still running.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingAccounts) {
            showProgress(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive runs soon after registering; the
        // loadingAccounts guard keeps that call from starting a second load.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // With the reference dropped, the next showProgress builds a new dialog instead of reusing
        // this one.
        progressDialog = null;

        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        // Money is sent only for an OK result carrying "pin". The amount and receiver are read
        // again from the fields as they stand when the PIN screen returns.
        if (requestCode == 13366 && resultCode == RESULT_OK) {
            if (result != null && result.hasExtra("pin")) {
                AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                AppUtils.logDebug(TAG, resultCode + "ResultCode");
                String pin = result.getStringExtra("pin");
                String amount = amountInput.getText().toString();
                String receiver = receiverInput.getText().toString();
                sendMoney(receiver, amount, pin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendMoney:
                String amount;
                LinkedBankAccount account;
                if (!bankAccounts.isEmpty()) {
                    account = bankAccounts.get(0);
                    amount = amountInput.getText().toString();
                    String receiverPhone = receiverInput.getText().toString();
                    if (validateInputs(receiverPhone, amount)) {
                        Intent intent = new Intent(FundTransferActivity.this, MPaisaPasswordActivity.class);
                        // The PIN screen gets the account id as "type" and the number joined with
                        // the id as "phone", so number "123" and id "4" give "1234".
                        intent.putExtra("type", account.getAccountId());
                        intent.putExtra("phone", account.getAccountNumber() + account.getAccountId());
                        startActivityForResult(intent, 13366);
                    }

                } else {
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }
        }
    }

    public final boolean validateInputs(String receiverPhone, String amount) {
        // The phone is checked before the amount, so at most one error toast appears.
        if (!isPhoneValid(receiverPhone)) {
            return false;
        }
        if (!isAmountValid(amount)) {
            return false;
        }
        return true;
    }

    public final void sendMoney(String receiver, String amount, String pin) {
        showProgress(getString(R.string.send_money_in_progress));
        String url = ApiUrls.merchantToMerchantUrl;

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("userid", session.getUserId());
            data.put("merchantId", session.getMerchantId());
            data.put("amount", amount);
            data.put("receiverMsisdn", receiver);
            data.put("agentPin", pin);

            // The whole JSON payload, PIN included, is encrypted with the session key and sent as
            // one string under "data".
            String encrypted = app.encryptWithSessionKey(data.toString());
            body.put("data", encrypted);
            AppUtils.logDebug(TAG, encrypted);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String locale = AppUtils.getLanguageCode(this);

        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        // encryptAndStore runs before getNewKeyRsa is read; the RSA-wrapped key and the session
        // token go with the request.
        encryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String encryptedAESKey = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(url,
                new FundTransferSendMoneyResponseListener(this),
                new FundTransferSendMoneyErrorListener(this),
                body.toString(), locale, encryptedAESKey, sessionToken);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Empty input is rejected with a toast. A number starting with "019" or "19" is accepted
     * without further checks, for example "0191234567"; otherwise it must convert to a non-empty
     * local number.
     */
    public final boolean isPhoneValid(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
        } else if (phone == null || phone.startsWith("019") || phone.startsWith("19")
                || !AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phone)).isEmpty()) {
            return true;
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public final void clearInputs() {
        receiverInput.setText("");
        amountInput.setText("");
    }

    public final void loadBankAccounts() {
        // Only one load can be in flight; a second call while loading does nothing.
        if (!loadingAccounts) {
            loadingAccounts = true;
            showProgress(getString(R.string.loading_bank_accounts));
            String url = ApiUrls.displayBankUrl;

            JSONObject data = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                data.put("userid", session.getUserId());

                String encrypted = app.encryptWithSessionKey(data.toString());
                body.put("data", encrypted);

                AppUtils.logDebug(TAG, encrypted);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String locale = AppUtils.getLanguageCode(this);

            RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
            encryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
            String encryptedAESKey = session.getNewKeyRsa();
            String sessionToken = session.getSessionToken();

            StringRequest request = RequestFactory.newMerchantUploadRequest(url, new FundTransferResponseListener(this),
                    new FundTransferErrorListener(this), body.toString(), locale, encryptedAESKey, sessionToken);
            NetworkManager.getInstance().getRequestQueue().add(request);
        }
    }

    public final void dismissProgress() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    class BankAccountReceiver extends BroadcastReceiver {

        public BankAccountReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a connected network with no accounts loaded, the load is retried, and the
            // connection state is copied into the session only when it changed.
            boolean status = app.isNetworkConnected();
            if (status && !accountsLoaded) {
                loadBankAccounts();
            }
            if (session.isConnected() != status) {
                session.setConnected(status);
            }
        }
    }

    public final void showAddBankDialog() {
        Dialog bankDialog = new Dialog(this);
        bankDialog.setTitle(R.string.add_bank_first);
        bankDialog.setCancelable(false);
        bankDialog.setContentView(R.layout.layout_dialog_add_bank);
        final CardView cvAddBank = (CardView) bankDialog.findViewById(R.id.cvAddBank);
        // Tapping the card in the dialog is handled by FundTransferClickListener.
        cvAddBank.setOnClickListener(new FundTransferClickListener(this));
        bankDialog.setCancelable(true);
        bankDialog.show();
    }

    public final void showProgress(String messaage) {
        Log.d(TAG, "showProgressDialog: ");
        // A dialog that is already showing is kept, so its old message stays; a new dialog cannot
        // be cancelled by the user.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(messaage);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    public boolean isAmountValid(String amount) {

        // Null, "", "0" or non-numeric text is rejected first. Then any value under 50 is
        // rejected, for example "49.5", or "00", which parses to 0; "50" passes.
        if (amount == null || amount.equals("") || amount.equals("0") || !AppUtils.isNumber(amount)) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (Double.parseDouble(amount) < 50) {
            Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
