/*
 * Lets a merchant buy mobile airtime for a phone number, paying from the first linked bank
 * account. It loads the accounts with an encrypted request guarded by isWaitingForAccounts,
 * validates the number and amount when the button is pressed, and opens the PIN screen with
 * request code 13366. onActivityResult then sends the purchase together with the PIN and a telecom
 * code derived from the number's prefix. The account list, the selected account and both load
 * flags are saved in the instance state, and an account load interrupted by recreation is sent
 * again. The connectivity receiver only keeps the session's connected flag up to date.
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

import app.merchant.callbacks.BuyAirTimeResponse;
import app.merchant.callbacks.BuyAirTimeErrorListener;
import app.merchant.callbacks.BuyAirTimeResponseListener;
import app.merchant.callbacks.BuyAirTimePurchaseErrorListener;
import app.merchant.callbacks.BuyAirTimeLinkAccountClickListener;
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

public class BuyAirTimeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = BuyAirTimeActivity .class.getSimpleName();



    public Button cashinButton;
    public EditText  amountField, numberField;
    public AuthPrefs userSession;
    public MyApp app;
    public ProgressDialog progressDialog;

    /**
     * Set to the first account when the buy button is pressed, and read by submitAirtimePurchase
     * for the agent number; it is kept across recreation through the saved state.
     */
    public LinkedBankAccount selectedAccount;



    public ConnectivityReceiver connectivityReceiver;


    public Double pendingAmount = 0.0;
    public boolean dialogShown = false;
    public boolean retryPending = false;
    /**
     * Cleared through setWaitingForAccounts or by the restore path in onCreate; while true,
     * loadBankAccounts sends nothing.
     */
    public boolean isWaitingForAccounts = false;
    public boolean areBankAccountsLoaded = false;
    /**
     * Replaced as a whole by setBankAccounts and by the list restored in onCreate.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();

    /* Accessors used by the request callbacks */
    public static ArrayList setBankAccounts(BuyAirTimeActivity activity, ArrayList accounts) {
        activity.bankAccounts = accounts;
        return accounts;
    }

    public static void hideProgressDialog(BuyAirTimeActivity activity) {
        activity.hideProgressDialog();
    }

    public static boolean setWaitingForAccounts(BuyAirTimeActivity activity, boolean waiting) {
        activity.isWaitingForAccounts = waiting;
        return waiting;
    }

    public static MyApp getApp(BuyAirTimeActivity activity) {
        return activity.app;
    }

    public static boolean setBankAccountsLoaded(BuyAirTimeActivity activity, boolean loaded) {
        activity.areBankAccountsLoaded = loaded;
        return loaded;
    }

    public static ArrayList getBankAccounts(BuyAirTimeActivity activity) {
        return activity.bankAccounts;
    }

    public static boolean isBankAccountsLoaded(BuyAirTimeActivity activity) {
        return activity.areBankAccountsLoaded;
    }

    public static AuthPrefs getUserSession(BuyAirTimeActivity activity) {
        return activity.userSession;
    }

    public static void clearInputs(BuyAirTimeActivity activity) {
        activity.clearInputs();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();

        setContentView(R.layout.activity_buy_air_time);
        // Toolbar as action bar with up navigation
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        amountField = findViewById(R.id.etAmountUserWant);
        numberField = findViewById(R.id.etNumberUser);
        cashinButton = findViewById(R.id.btnCashinMpaisa);
        cashinButton.setOnClickListener(this);
        connectivityReceiver = new ConnectivityReceiver();

        // Restore saved state if available; otherwise load bank accounts
        if (savedInstanceState != null) {
            Log.wtf("KKKKK","22");
            // These keys must match the ones written in onSaveInstanceState.
            areBankAccountsLoaded = savedInstanceState.getBoolean("areBankAccountsLoaded");
            // A restored true value means the pending request belonged to the old instance, so it
            // is sent again from here.
            isWaitingForAccounts = savedInstanceState.getBoolean("isWaitingForGetAccounts");
            bankAccounts = savedInstanceState.getParcelableArrayList("myBankAccounts");
            selectedAccount = savedInstanceState.getParcelable("addedBankAccount");
            if (isWaitingForAccounts && !areBankAccountsLoaded) {
                // The flag is cleared first because loadBankAccounts returns without sending
                // anything while it is true.
                isWaitingForAccounts = false;
                loadBankAccounts();
            }
        } else if (!areBankAccountsLoaded){
            loadBankAccounts();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // Dropping the reference makes the next showProgressDialog build a fresh dialog; onPause
        // has already dismissed any visible one.
        progressDialog = null;
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores both flags, the account list and the selected account under the keys onCreate
        // reads back; the list and the account are written as parcelables.
        outState.putBoolean("areBankAccountsLoaded", areBankAccountsLoaded);
        outState.putBoolean("isWaitingForGetAccounts", isWaitingForAccounts);

        outState.putParcelableArrayList("myBankAccounts", bankAccounts);
        outState.putParcelable("addedBankAccount", selectedAccount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /* Event Listeners  */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCashinMpaisa:


                // With no linked account, the add-bank dialog and a toast appear and nothing is
                // sent.
                if (!bankAccounts.isEmpty()) {
                    // The account is chosen before validation, so selectedAccount stays set even
                    // when the input is rejected.
                    selectedAccount = bankAccounts.get(0);
                    String airTimeAmount = amountField.getText().toString();
                    String toNumber = numberField.getText().toString();

                    if (validateAirtimeInput(toNumber, airTimeAmount)) {
                        // Request for password
                        Intent i = new Intent(this, MPaisaPasswordActivity.class);
                        i.putExtra("type", selectedAccount.getAccountType());
                        i.putExtra("phone", selectedAccount.getAccountNumber()+selectedAccount.getAccountId());
                        // Same request code that onActivityResult tests for.
                        startActivityForResult(i, 13366);
                    }

                } else {
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));

        if (requestCode == 13366 && resultCode == RESULT_OK && data != null && data.hasExtra("pin")) {
            AppUtils.logDebug(TAG, "onActivityResult after requestCode");
            AppUtils.logDebug(TAG, resultCode + "ResultCode");
            String pin_value = data.getStringExtra("pin");

            // Number and amount are read from the fields again here and passed on unchanged, so
            // telecom detection works on whatever the number field holds at this point.
            String airTimeAmount = amountField.getText().toString();
            String toNumber = numberField.getText().toString();
            submitAirtimePurchase(toNumber, airTimeAmount,pin_value);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always dismisses the dialog, so a pending account load needs its dialog shown
        // again on return.
        if (isWaitingForAccounts) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }


    public  boolean isAmountValid(String amount) {
        // Rejects null, empty, "0" and any text AppUtils.isNumber refuses; parseDouble runs only
        // after that. Values below 50 then fail too: "30" parses to 30.0, which is below 50 and
        // shows the limit toast, while "50" passes.
        if( amount == null || amount.equals("") ||  amount.equals("0") || !AppUtils.isNumber(amount) ) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        } else if(Double.parseDouble( amount) < 50) {
            Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    public final boolean isPhoneValid(String phone) {
        // Empty input is rejected with its own toast before any prefix check.
        if(phone.isEmpty()){
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Numbers starting with "019" or "19" are accepted as typed. Any other number is reduced
        // to its digits and converted to local form, and an empty result is rejected with the
        // not-an-Afghanistan-number toast.
        if (phone != null && !phone.startsWith("019") && !phone.startsWith("19")) {
            String number = AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phone));

            if (number.isEmpty()) {
                Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;

    }
    /**
     * The phone is checked before the amount and the first failure stops the checks, so only one
     * toast appears.
     */
    public final boolean validateAirtimeInput(String phone, String amount){
        if (!isPhoneValid(phone)){
            return false;
        }
        if (!isAmountValid(amount)) {
            return false;
        }
        return true;

    }
    public final void showProgressDialog (String msg){
        Log.d(TAG, "showProgressDialog: ");
        // A new dialog is built only when none is showing, so a call made while one is visible
        // keeps the earlier message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog (this);
            progressDialog.setMessage(msg);
            progressDialog .setCancelable(false);
            progressDialog .show ();
        }
    }

    public final void hideProgressDialog () {

        Log.d(TAG, "hideProgressDialog: "    );
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public final void clearInputs () {
        amountField.setText("");
        numberField.setText("");
    }

    /**
     * Sends a broadcast with a fixed action and a "success" extra of true through the application
     * context, so any receiver registered for that action is notified.
     */
    public void sendAccountsChangedBroadcast() {
        AppUtils.logDebug(TAG, "Sending Broadcast");
        Intent resultIntent = new Intent("af.hesab.app.merchant.changeOnTransactionsBroadcastReceiver");
        resultIntent.putExtra("success", true);
        MyApp.getAppInstance().sendBroadcast(resultIntent);
    }


    /* BankAccounts  */

    public final void  loadBankAccounts() {

        // The waiting flag stops overlapping account requests; a second call while one is pending
        // does nothing.
        if (!isWaitingForAccounts) {
            isWaitingForAccounts = true;

            showProgressDialog(getString(R.string.loading_bank_accounts));

            // Object initialization
            StringRequest request;
            JSONObject jsonData = new JSONObject();
            JSONObject jsonMainObj = new JSONObject();

            // Values for json data
            try {
                // The payload holds only the user id; its JSON text is encrypted with the session
                // key and wrapped under "data".
                jsonData.put("userid", userSession.getUserId());

                String encData = app.encryptWithSessionKey (jsonData.toString());
                jsonMainObj.put("data", encData);

                AppUtils.logDebug(TAG, encData);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Creating all paraments for Request
            String lang = AppUtils.getLanguageCode(this);
            // Encrypt and save RSA key
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            // This runs before the session reads below, which supply the RSA key and token sent
            // with the request.
            rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());

            String newKeyRsa = userSession.getNewKeyRsa();
            String sessionToken = userSession.getSessionToken();


            // Account results go to BuyAirTimeResponse on success and BuyAirTimeErrorListener on
            // failure, and both are given this activity.
            request = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new BuyAirTimeResponse(this), new BuyAirTimeErrorListener(this), jsonMainObj.toString(), lang, newKeyRsa, sessionToken);
            NetworkManager.getInstance().getRequestQueue().add(request);

        }
    }

    public final void showAddBankDialog() {
        // The dialog is built non-cancelable and made cancelable just before show, so the back key
        // can close it.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);

        CardView linkAccount = dialog.findViewById(R.id.cvAddBank);
        linkAccount.setOnClickListener(new BuyAirTimeLinkAccountClickListener(this));

        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Returns -2 when no local form can be derived. Otherwise the prefix of the local form picks
     * the code: 70/71 give 5, 78/73 give 3, 77/76 give 2, 74 gives 4, and 72/79 give 1. Any other
     * prefix leaves -2, so a local number starting "7712" yields 2 and one starting "75" yields
     * -2.
     */
    public static int detectTelecomCode(String number) {
        String phone = AppUtils.extractPhoneDigits(number);
        int code = -2; //For invalid code

        String localPhone = AppUtils.toLocalPhoneNumberLenient(phone);
        Log.d("phone", "" + localPhone);
        if (localPhone == null || localPhone.equalsIgnoreCase(""))
            return code;
        if (localPhone.startsWith("70") || localPhone.startsWith("71")) {
            code = 5;
        }

        else if (localPhone.startsWith("78") || localPhone.startsWith("73")) {
            code = 3;
        }

        else if (localPhone.startsWith("77") || localPhone.startsWith("76")) {
            code = 2;
        }

        else if (localPhone.startsWith("74")) {
            code = 4;
        }

        else if (localPhone.startsWith("72") || localPhone.startsWith("79")) {
            code = 1;
        }

        return code;

    }
    public final void submitAirtimePurchase(String toNumber, String amount, String PinNumber) {

        showProgressDialog(getString(R.string.please_wait_toast));


        // Object initialization
        JSONObject jsonData = new JSONObject();
        JSONObject jsonMainObj = new JSONObject();

        // Values for json data
        try {

            jsonData.put("userid", userSession.getUserId());

            jsonData.put("amount", amount);
            // Reads selectedAccount, which onClick sets or onCreate restores from the saved state
            // before the PIN screen can return here.
            jsonData.put("agentMsisdn", selectedAccount.getAccountNumber());

            jsonData.put("toNumber", toNumber);
            jsonData.put("agentPin", PinNumber);

            // The code comes from the same toNumber string, and -2 is sent as is when no prefix
            // matches.
            jsonData.put("telecomCode", detectTelecomCode(toNumber));

            String encData = app.encryptWithSessionKey (jsonData.toString());
            jsonMainObj.put("data", encData);

            AppUtils.logDebug(TAG, encData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Creating all paraments for Request
        String lang = AppUtils.getLanguageCode(this);


        // Encrypt and save RSA key
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // This runs before getNewKeyRsa and getSessionToken are read for the request.
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());

        String newKeyRsa = userSession.getNewKeyRsa();
        String sessionToken = userSession.getSessionToken();

        // Purchase results go to BuyAirTimeResponseListener on success and
        // BuyAirTimePurchaseErrorListener on failure, both built with this activity.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls. buyAirTimeUrl, new BuyAirTimeResponseListener(this), new BuyAirTimePurchaseErrorListener(this), jsonMainObj.toString(), lang,newKeyRsa,sessionToken);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }


    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = app.isNetworkConnected();
            if (isConnected) {
                if (!areBankAccountsLoaded) {
                    // Bank accounts are not reloaded here
                }
            }

            // The session's connected flag is written only when it differs from the state just
            // read.
            if (userSession.isConnected() != isConnected) {
                userSession.setConnected(isConnected);
            }
        }
    }
}
