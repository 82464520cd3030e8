/*
 * Runs a cash-out by passcode: the merchant enters an amount and a passcode, then confirms with a
 * PIN collected by a separate activity. On creation it loads the merchant's linked bank accounts
 * with an encrypted request, and a connectivity receiver retries that load whenever the network
 * comes back. The Cashout button needs at least one loaded account and valid inputs, then starts
 * the PIN screen with request code 13370. onActivityResult turns a successful result into the
 * cash-out request. Responses and errors go to callback objects built with this activity. Those
 * callbacks share its public fields such as bankAccounts and the loading flags.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.merchant.callbacks.PassCodeAccountsResponseListener;
import app.merchant.callbacks.PassCodeCashoutErrorListener;
import app.merchant.callbacks.PassCodeCashoutResponseListener;
import app.merchant.callbacks.PassCodeCashoutSubmitErrorListener;
import app.merchant.callbacks.PassCodeLinkClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeCashoutActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = PassCodeCashoutActivity.class.getSimpleName();
    /**
     * Registered in onStart and unregistered in onStop, so connectivity events arrive only while
     * the screen is started.
     */
    public NetworkReceiver receiver;
    public boolean isAwaitingResult = false;
    public Button cashoutButton;
    public ProgressDialog progressDialog;
    public boolean isNetworkRequested = false;
    public MyApp app;
    public AuthPrefs userSession;
    /**
     * Set true when a load starts, and it blocks a second one. No code in this class sets it back
     * to false.
     */
    public boolean isLoadingBankAccounts = false;
    public boolean isBankAccountsLoaded = false;
    /**
     * Only the first entry is used when cashing out. While it is empty, the Cashout button shows
     * the add-bank dialog instead.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    public EditText amountInput;
    public EditText passCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_pass_code_cashout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        amountInput = (EditText) findViewById(R.id.etAmount);
        passCodeInput = (EditText) findViewById(R.id.etPassCode);
        cashoutButton = (Button) findViewById(R.id.btnCashoutPassCode);
        cashoutButton.setOnClickListener(this);
        receiver = new NetworkReceiver();
        // The flag is false on a fresh instance, so creation always starts the first account load.
        if (!isBankAccountsLoaded) {
            loadBankAccounts();
        }
    }

    public final void loadBankAccounts() {
        if (!isLoadingBankAccounts) {
            isLoadingBankAccounts = true;
            showProgressDialog(getString(R.string.loading_bank_accounts));
            JSONObject jsonReqData = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                // Only the user id is sent. It is encrypted with the session key and wrapped as
                // {"data": <ciphertext>}, which is the same envelope submitCashout uses.
                jsonReqData.put("userid", userSession.getUserId());
                String jsonRequestEncrypted = app.encryptWithSessionKey(jsonReqData.toString());
                request.put("data", jsonRequestEncrypted);
                AppUtils.logDebug(TAG, jsonRequestEncrypted);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String language = AppUtils.getLanguageCode(this);
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            // As in submitCashout, the AES key is encrypted and stored first, and only then are
            // the RSA value and session token read for the request headers.
            rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());
            final String newKeyRsa = userSession.getNewKeyRsa();
            final String authToken = userSession.getSessionToken();
            StringRequest httpRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new PassCodeAccountsResponseListener(this),
                    new PassCodeCashoutErrorListener(this), request.toString(), language, newKeyRsa, authToken);
            // The request is queued asynchronously, and the progress dialog stays up until
            // something outside this method hides it.
            NetworkManager.getInstance().getRequestQueue().add(httpRequest);
        }
    }

    public final void showAddBankDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        // The later setCancelable(true) call overrides this one, so the dialog can still be
        // dismissed with back.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView link = (CardView) dialog.findViewById(R.id.cvAddBank);
        link.setOnClickListener(new PassCodeLinkClickListener(this));
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        // A dialog that is already showing is kept, along with its original message. For example,
        // if the loading dialog is still up when a cash-out starts, the cash-out text is not
        // shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 13370 matches the code passed to startActivityForResult in onClick. The cash-out is only
        // sent if the result is RESULT_OK and carries a "pin" extra.
        if (requestCode == 13370) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("pin")) {
                AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                AppUtils.logDebug(TAG, resultCode + "ResultCode");
                String pin = data.getStringExtra("pin");
                // The amount and passcode are read from the fields at return time, not captured
                // when the PIN screen was launched.
                String amount = amountInput.getText().toString();
                String passCodeText = passCodeInput.getText().toString();
                submitCashout(passCodeText, amount, pin);
            }
        }
    }

    public final void submitCashout(String passCodeText, String amount, String pin) {
        showProgressDialog(getString(R.string.cashout_progress));
        JSONObject jsonReqData = new JSONObject();
        JSONObject jsonCashout = new JSONObject();
        try {
            jsonReqData.put("userid", userSession.getUserId());
            // The amount and PIN go into the payload as the strings that were typed, and the
            // server receives them under "amount", "passCode" and "agentPin".
            jsonReqData.put("amount", amount);
            jsonReqData.put("passCode", passCodeText);
            jsonReqData.put("agentPin", pin);

            String jsonRequestEncrypted = app.encryptWithSessionKey(jsonReqData.toString());
            jsonCashout.put("data", jsonRequestEncrypted);
            AppUtils.logDebug(TAG, jsonRequestEncrypted);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());
        final String newKeyRsa = userSession.getNewKeyRsa();
        final String authToken = userSession.getSessionToken();
        StringRequest req = RequestFactory.newMerchantUploadRequest(ApiUrls.passCodeCashoutUrl, new PassCodeCashoutResponseListener(this), new PassCodeCashoutSubmitErrorListener(this),
                jsonCashout.toString(), language, newKeyRsa, authToken);
        NetworkManager.getInstance().getRequestQueue().add(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCashoutPassCode:
                if (!bankAccounts.isEmpty()) {
                    // The first linked account is used. No account choice is offered on this
                    // screen.
                    LinkedBankAccount selectedAccount = bankAccounts.get(0);
                    String amount = amountInput.getText().toString();
                    String passCode = passCodeInput.getText().toString();
                    if (validateInputs(passCode, amount)) {
                        Intent intent = new Intent(PassCodeCashoutActivity.this, MPaisaPasswordActivity.class);
                        intent.putExtra("type", selectedAccount.getAccountType());
                        // The "phone" extra is the account number joined with the account id.
                        // "type" carries the account type.
                        intent.putExtra("phone", selectedAccount.getAccountNumber() + selectedAccount.getAccountId());
                        startActivityForResult(intent, 13370);
                    }
                } else {
                    // This branch also runs while accounts are still loading, because the list
                    // stays empty until it is filled.
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public final boolean validateInputs(String passCode, String amount) {
        // An empty passcode is caught here, so validatePassCode never sees it. Only one toast
        // appears, and the amount is not checked.
        if (passCode.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_valid_passcode, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The checks run in order, passcode first and then amount, and the first failure stops
        // them, so at most one toast is shown.
        if (!validatePassCode(passCode)) return false;
        if (!validateAmount(amount)) return false;
        return true;
    }

    public final void clearInputs() {
        amountInput.setText("");
        passCodeInput.setText("");
    }

    public boolean validateAmount(String amount) {
        boolean result = true;

        // This rejects null, empty, the exact text "0" and anything AppUtils.isNumber refuses.
        // Something like "0.0" passes this test if isNumber accepts it, then fails the minimum
        // below.
        if (amount == null || amount.equals("") || amount.equals("0") || !AppUtils.isNumber(amount)) {
            result = false;
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(amount) < 50) {
            result = false;
            Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
        }


        return result;
    }

    public boolean validatePassCode(String passCode) {
        boolean result = true;

        // Only null, empty and "0" are rejected. No length or character check is made.
        if (passCode == null || passCode.equals("") || passCode.equals("0")) {
            result = false;
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_valid_passcode, Toast.LENGTH_SHORT).show();
        }

        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause dismisses the dialog, so it is shown again here if the account load is still
        // running.
        if (isLoadingBankAccounts) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // Dropping the reference makes the next showProgressDialog build a fresh dialog. The
        // receiver is unregistered to match its registration in onStart.
        progressDialog = null;
        unregisterReceiver(receiver);
        super.onStop();
    }

    class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The outer activity's connectivity check decides the state, not the broadcast's
            // extras.
            boolean isConnected = app.isNetworkConnected();
            if (isConnected) {
                // An account load that failed while offline is retried on the next connected
                // event.
                if (!isBankAccountsLoaded) {
                    loadBankAccounts();
                }
            }
            // Connectivity state is copied into the session preferences only when it changes.
            if (userSession.isConnected() != isConnected) {
                userSession.setConnected(isConnected);
            }
        }
    }

}
