/*
 * Lets a merchant send money to a customer number after confirming with a PIN. onCreate fetches
 * the linked bank accounts. The send button needs at least one account plus a valid number and
 * amount, and then opens MPaisaPasswordActivity for a result under code 13366. A result carrying a
 * PIN makes sendMoney post the encrypted user, merchant, PIN, customer number and amount to the
 * OTP cash-out URL. A connectivity receiver, registered from onStart to onStop, retries the
 * account load when the network is back, and the loading flags keep that retry from duplicating a
 * pending request.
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

import app.merchant.callbacks.OtpCashOutResponseCallback;
import app.merchant.callbacks.OtpCashOutNetworkErrorListener;
import app.merchant.callbacks.OtpCashOutResponseListener;
import app.merchant.callbacks.OtpCashOutErrorListener;
import app.merchant.callbacks.LinkMerchantAccountClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpCashOutActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = OtpCashOutActivity.class.getSimpleName();
    AuthPrefs session;
    MyApp app;
    OtpConnectivityReceiver connectivityReceiver;
    private EditText customerNumberInput, amountInput;
    private Button sendButton;
    private ProgressDialog progressDialog;
    private boolean isSendingMoney = false;
    private boolean isShowingDialog = false;
    /**
     * accountsRequested blocks repeat account requests and makes onResume reshow the loading
     * dialog. accountsLoaded keeps onCreate and the receiver from starting a load. Outside this
     * class both change only through their setters.
     */
    private boolean accountsRequested = false;
    private boolean accountsLoaded = false;
    /**
     * Starts empty until setBankAccounts replaces it; only the entry at index 0 feeds the password
     * screen's extras.
     */
    private ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();

    public OtpCashOutActivity() {
    }

    /**
     * The amount is sent as the raw string typed, not parsed to a number, and the PIN comes from
     * the password screen's result. Replies go to OtpCashOutResponseListener and failures to
     * OtpCashOutErrorListener, each built with this activity.
     */
    private void sendMoney(String customerMsisdn, String amount, String agentPin) {
        showProgressDialog(getString(R.string.send_money_in_progress));

        JSONObject obj = new JSONObject();
        JSONObject headerObj = new JSONObject();

        try {
            obj.put("userid", session.getUserId());
            obj.put("merchantId", session.getMerchantId());
            obj.put("agentPin", agentPin);
            obj.put("customerMsisdn", customerMsisdn);
            obj.put("amount", amount);
            String encryptedData = app.encryptWithSessionKey(obj.toString());
            headerObj.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            // A JSONException is only printed; the request below still goes out with headerObj as
            // it stands.
            e.printStackTrace();
        }

        String lan = AppUtils.getLanguageCode(this);
        // The RSA key string is read only after encryptAndStore has run with the new AES key and
        // the session key.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String latestKeyRsa = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        StringRequest headerRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.otpCashoutUrl, new OtpCashOutResponseListener(this), new OtpCashOutErrorListener(this), headerObj.toString(), lan, latestKeyRsa, sessionToken);
        NetworkManager.getInstance().getRequestQueue().add(headerRequest);
    }

    /**
     * Only code 13366 with RESULT_OK and a "pin" extra sends money. The customer number and amount
     * are read from the fields when the result arrives, not kept from the click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        if (requestCode == 13366) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("pin")) {
                        AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                        AppUtils.logDebug(TAG, resultCode + "ResultCode");


                        String pin = data.getStringExtra("pin");
                        String amount = amountInput.getText().toString();
                        sendMoney(customerNumberInput.getText().toString(), amount, pin);
                    }
                }
            }

        }
    }

    /**
     * Checks the receiver first. If both the number and the amount are bad, only the number's
     * toast appears.
     */
    private boolean validateInputs(String customerNumber, String amount) {
        if (!isReceiverValid(customerNumber)) return false;
        if (!isAmountValid(amount)) return false;
        return true;
    }

    /**
     * Builds a new non-cancelable dialog only when none is showing. A call while one is up keeps
     * the earlier message.
     */
    private void showProgressDialog(String loadingContents) {
        Log.d(TAG, "showProgressDialog: ");
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(loadingContents);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * null, "", "0" and text that is no number are rejected with the enter-amount toast. Any other value below 50 is
     * rejected with the limit toast. For example "49.5" and "0.0" fail, and "50" passes.
     */
    public boolean isAmountValid(String amount) {
        if (amount != null && !amount.equals("") && !amount.equals("0") && AppUtils.isNumber(amount)) {
            if (Double.parseDouble(amount) < 50) {
                Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * No prefix is exempt here. Each non-empty number is reduced to digits and must convert to a
     * non-empty local number, or the not-Afghan-number toast appears. An empty string gets the
     * enter-receiver toast instead.
     */
    private boolean isReceiverValid(String referrerNumber) {
        if (referrerNumber.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.please_enter_receiver_number, Toast.LENGTH_SHORT).show();
            return false;
        }

        String digits = AppUtils.extractPhoneDigits(referrerNumber);
        String localPhoneNumber = AppUtils.toLocalPhoneNumber(digits);
        if (localPhoneNumber.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void clearInputs() {
        customerNumberInput.setText("");
        amountInput.setText("");
    }


    /**
     * Sends at most one account request while accountsRequested is true. Replies go to
     * OtpCashOutResponseCallback and failures to OtpCashOutNetworkErrorListener.
     */
    private void loadBankAccounts() {
        if (!accountsRequested) {
            accountsRequested = true;
            showProgressDialog(getString(R.string.loading_bank_accounts));

            JSONObject obj = new JSONObject();
            JSONObject headerObj = new JSONObject();

            try {
                obj.put("userid", session.getUserId());
                String encryptedData = app.encryptWithSessionKey(obj.toString());
                headerObj.put("data", encryptedData);
                AppUtils.logDebug(TAG, encryptedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String lan = AppUtils.getLanguageCode(this);
            new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), OtpCashOutActivity.this, session.getSessionKey());
            String latestKeyRsa = session.getNewKeyRsa();
            String sessionToken = session.getSessionToken();
            StringRequest headerRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new OtpCashOutResponseCallback(this), new OtpCashOutNetworkErrorListener(this), headerObj.toString(), lan, latestKeyRsa, sessionToken);
            NetworkManager.getInstance().getRequestQueue().add(headerRequest);
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    public void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ends up cancelable despite the earlier false, so back dismisses it. The card hands clicks to
     * LinkMerchantAccountClickListener.
     */
    private void showAddBankDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView cvAddBank = (CardView) dialog.findViewById(R.id.cvAddBank);
        cvAddBank.setOnClickListener(new LinkMerchantAccountClickListener(this));

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * With no linked account, the add-bank dialog and a toast appear and input checks are skipped.
     * Otherwise a failed check shows its own toast and the password screen does not open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendMoneyByOTP:

                if (!bankAccounts.isEmpty()) {

                    LinkedBankAccount addedBankAccount = bankAccounts.get(0);

                    String amount = amountInput.getText().toString();
                    if (validateInputs(customerNumberInput.getText().toString(), amount)) {
                        Intent in = new Intent(this, MPaisaPasswordActivity.class);
                        // "type" gets getAccountType(), and "phone" gets the account number joined
                        // directly with getAccountId().
                        in.putExtra("type", addedBankAccount.getAccountType());
                        in.putExtra("phone", addedBankAccount.getAccountNumber() + addedBankAccount.getAccountId());
                        // This request code must match the 13366 checked in onActivityResult, or
                        // the returned PIN is ignored.
                        startActivityForResult(in, 13366);
                    }
                } else {

                    showAddBankDialog();

                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    /**
     * Accounts start loading at once unless accountsLoaded is already true. The dialog shown for
     * that load stays up until something hides it or onPause runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_otp_cash_out);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);


        customerNumberInput = findViewById(R.id.etCustomerNumberOTP);
        amountInput = findViewById(R.id.etSendAmountOTP);
        sendButton = findViewById(R.id.btnSendMoneyByOTP);

        sendButton.setOnClickListener(this);

        connectivityReceiver = new OtpConnectivityReceiver();


        if (!accountsLoaded) {

            loadBankAccounts();

        }


    }


    /**
     * Up acts as back, and the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //do whatever you want the 'Up' button to do
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding here pairs with onResume, which reshows the bank-loading dialog while
        // accountsRequested stays true.
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accountsRequested) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        // onPause has already dismissed the dialog, so dropping the reference makes the next
        // showProgressDialog create a new one.
        progressDialog = null;
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    /**
     * On a connectivity broadcast, if the network is connected and no accounts are loaded, it
     * calls loadBankAccounts, which sends nothing while a request is flagged. The session's
     * connected flag is written only when it differs from the current state.
     */
    class OtpConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = getApp().isNetworkConnected();
            if (isConnected && !isAccountsLoaded()) {
                loadBankAccounts();
            }
            if (getSession().isConnected() != isConnected) getSession().setConnected(isConnected);
        }
    }

    /*
     * --- ------------------------------------------ getters ------------------------------------------ --- */
    public AuthPrefs getSession() {
        return session;
    }

    public MyApp getApp() {
        return app;
    }

    public boolean isAccountsLoaded() {
        return accountsLoaded;
    }

    /*
     * --- ------------------------------------------ Setters ------------------------------------------ --- */

    public boolean setAccountsLoaded(boolean accountsLoaded) {
        this.accountsLoaded = accountsLoaded;
        return accountsLoaded;
    }

    public ArrayList<LinkedBankAccount> setBankAccounts(ArrayList<LinkedBankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
        return bankAccounts;
    }

    public boolean setAccountsRequested(boolean accountsRequested) {
        this.accountsRequested = accountsRequested;
        return accountsRequested;
    }

    public static String getTag() {
        return TAG;
    }

    public ArrayList<LinkedBankAccount> getBankAccounts() {
        return bankAccounts;
    }
}
