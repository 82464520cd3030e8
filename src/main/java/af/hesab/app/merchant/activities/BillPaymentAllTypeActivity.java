/*
 * Lets a merchant pay a bill to an organization described by the launching intent, paying from the
 * first linked bank account. onCreate reads the bill data and starts an encrypted request for the
 * merchant's bank accounts. The pay button validates the input and opens a PIN screen with request
 * code 13366, and onActivityResult then sends the encrypted payment with the returned PIN. The
 * isWaitingForAccounts flag keeps at most one account request in flight and decides whether the
 * progress dialog is shown again on resume. The connectivity receiver retries the account load
 * when the network returns, and request callbacks reach this activity's fields through the static
 * accessors.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Bank;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.CheckoutBasketAccountsBill;
import af.hesab.app.merchant.model.Currency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.BillPaymentAllTypeResponseListener;
import app.merchant.callbacks.BillPaymentRefreshErrorListener;
import app.merchant.callbacks.BillPaymentSubmitResponseListener;
import app.merchant.callbacks.BillPaymentSubmitErrorListener;
import app.merchant.callbacks.BillPaymentClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentAllTypeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = BillPaymentAllTypeActivity.class.getSimpleName();

    public SimpleDraweeView orgImage;
    public Button cashinButton;
    public EditText amountField, numberField,descriptionField;
    public AuthPrefs userSession;
    public MyApp app;
    public ProgressDialog progressDialog;
    /**
     * Read from the "data" extra; submitBillPayment takes the target account number and
     * organization id from it, so it has to be set before a payment is sent.
     */
    public CheckoutBasketAccountsBill billData;
    public LinearLayout firstLayout;
    public RelativeLayout secondLayout;
    public Button thanksButton;
    public TextView successText,orgNameText,orgAccountText;
    public String organizationName;
    public ConnectivityReceiver connectivityReceiver;
    public String imageUrl;
    public Double pendingAmount = 0.0;
    public boolean dialogShown = false;
    public boolean retryPending = false;
    /**
     * Becomes true when loadBankAccounts sends its request and stays true until reset through
     * setWaitingForAccounts; while true, further load calls send nothing and onResume shows the
     * loading dialog again.
     */
    public boolean isWaitingForAccounts = false;
    /**
     * Changed only through setBankAccountsLoaded; while false, both onCreate and the connectivity
     * receiver start a load.
     */
    public boolean areBankAccountsLoaded = false;
    /**
     * Only the first element is ever used, for the PIN screen extras and for the payment payload;
     * an empty list means no linked account and leads to the add-bank dialog.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();

    /* Accessors used by the request callbacks */
    public static ArrayList setBankAccounts(BillPaymentAllTypeActivity activity, ArrayList accounts) {
        activity.bankAccounts = accounts;
        return accounts;
    }

    public static void hideProgressDialog(BillPaymentAllTypeActivity activity) {
        activity.hideProgressDialog();
    }

    public static boolean setWaitingForAccounts(BillPaymentAllTypeActivity activity, boolean waiting) {
        activity.isWaitingForAccounts = waiting;
        return waiting;
    }

    public static void clearInputs(BillPaymentAllTypeActivity activity) {
        activity.clearInputs();
    }

    public static boolean setBankAccountsLoaded(BillPaymentAllTypeActivity activity, boolean loaded) {
        activity.areBankAccountsLoaded = loaded;
        return loaded;
    }

    public static void loadBankAccounts(BillPaymentAllTypeActivity activity) {
        activity.loadBankAccounts();
    }

    public static MyApp getApp(BillPaymentAllTypeActivity activity) {
        return activity.app;
    }

    public static ArrayList getBankAccounts(BillPaymentAllTypeActivity activity) {
        return activity.bankAccounts;
    }

    public static boolean isBankAccountsLoaded(BillPaymentAllTypeActivity activity) {
        return activity.areBankAccountsLoaded;
    }

    public static AuthPrefs getUserSession(BillPaymentAllTypeActivity activity) {
        return activity.userSession;
    }

    public static String getTag() {
        return TAG;
    }

    public static LinearLayout getFirstLayout(BillPaymentAllTypeActivity activity) {
        return activity.firstLayout;
    }

    public static TextView getSuccessText(BillPaymentAllTypeActivity activity) {
        return activity.successText;
    }

    public static RelativeLayout getSecondLayout(BillPaymentAllTypeActivity activity) {
        return activity.secondLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_bill_payment_all_type);
        // Toolbar as action bar with up navigation
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        amountField = findViewById(R.id.etAmountUserWant);
        numberField = findViewById(R.id.etNumberUser);
        cashinButton = findViewById(R.id.btnCashinMpaisa);
        descriptionField = findViewById(R.id.etBillDescription);
        firstLayout = findViewById(R.id.AllBillFirstLayout);
        secondLayout = findViewById(R.id.AllBillSecondLayout);
        thanksButton = findViewById(R.id.btnThanks);
        successText = findViewById(R.id.successMessage);
        orgNameText = findViewById(R.id.tvNameOrg);
        orgAccountText = findViewById(R.id.tvOrgAccount);
        orgImage = findViewById(R.id.ivOrgImage);
        cashinButton.setOnClickListener(this);
        thanksButton.setOnClickListener(this);



        // The block runs only when a parcelable "data" extra is present; without it billData stays
        // null and the header views keep their layout defaults.
        if (getIntent().getParcelableExtra("data")!= null) {
            billData = getIntent().getParcelableExtra("data");
            // Falls back to a fixed default name when the extra is absent; this name is later sent
            // as the bill number when the user leaves that field empty or types "0".
            organizationName =  getIntent().getExtras().getString("OrganizationName", "HesabMerchant");
            imageUrl = getIntent().getExtras().getString("imageUrl");

            Log.d(TAG, "onCreate: " + billData.getAccountNumber() + billData.getAccountName());

            orgNameText.setText(organizationName);
            // A "0" is prepended by string concatenation, so an account number of 12345 is
            // displayed as "012345".
            orgAccountText.setText("0" + billData.getAccountNumber());
            Uri imageUri = Uri.parse("android.resource://af.hesab.app.merchant/drawable/breshna");
           orgImage.setImageURI( imageUrl);

        }

  // Created here but registered only in onStart and unregistered in onStop, so it receives
  // broadcasts only while the activity is started.
  connectivityReceiver = new ConnectivityReceiver();

        // Load bank accounts if not loaded yet
        if (!areBankAccountsLoaded) {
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
        // has already dismissed any visible one before onStop runs.
        progressDialog = null;
        // Must stay paired with the registerReceiver call in onStart, because Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves exactly like the back button.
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
                LinkedBankAccount bankAccount;


                // With no accounts the user gets the add-bank dialog and a toast instead of the
                // PIN screen.
                if (!bankAccounts.isEmpty()) {

                    bankAccount = bankAccounts.get(0);

                    String billAmount = amountField.getText().toString();
                    String billNumber = numberField.getText().toString();


                    if (validateBillInput(billNumber, billAmount)) {
                        // Request for password
                        Intent i = new Intent(this, MPaisaPasswordActivity.class);
                        i.putExtra("type", bankAccount.getAccountType());
                        i.putExtra("phone", bankAccount.getAccountNumber()+bankAccount.getAccountId());
                        // 13366 is the same request code that onActivityResult tests before it
                        // reads the returned "pin" extra.
                        startActivityForResult(i, 13366);
                    }



                } else {
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnThanks:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));

        // A payment is sent only when the PIN screen returns RESULT_OK with a "pin" extra; a
        // cancelled result or a different request code does nothing.
        if (requestCode == 13366 && resultCode == RESULT_OK && data != null && data.hasExtra("pin")) {
            AppUtils.logDebug(TAG, "onActivityResult after requestCode");
            AppUtils.logDebug(TAG, resultCode + "ResultCode");
            String pin_value = data.getStringExtra("pin");


            // Amount and bill number are read from the fields again at this point, so the values
            // sent are whatever the fields hold when the PIN screen returns.
            String billAmount = amountField.getText().toString();

            String billNumber = numberField.getText().toString();
            // An empty bill number or the literal "0" is replaced by organizationName, so a blank
            // field sends the organization's name as billNumber.
            if (billNumber == null || billNumber.equals("") || billNumber.equals("0")) {
                billNumber = organizationName;
            }

            submitBillPayment(billNumber, billAmount, pin_value);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always dismisses the dialog, so an account load still pending when the user
        // comes back needs its dialog shown again here.
        if (isWaitingForAccounts) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

/**
 * Accepts every bill number, so the result of validateBillInput depends only on the amount check.
 */
public final boolean isBillNumberValid(String card) {
        return true;

    }
    public  boolean isAmountValid(String amount) {
        // Rejects only null, the empty string and the exact text "0", with a toast; any other
        // text, such as "0.0", passes this check.
        if( amount == null || amount.equals("") ||  amount.equals("0") ) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Checks run in order and stop at the first failure, so the user sees at most one toast.
     */
    public final boolean validateBillInput(String cardNumber, String amount){
        if (!isBillNumberValid(cardNumber)){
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
        // keeps the old message; for example, the loading-accounts text stays up if a payment
        // starts during an account load.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog (this);
            progressDialog.setMessage(msg);
            progressDialog .setCancelable(false);
            progressDialog .show ();
        }
    }

    public final void hideProgressDialog () {

        Log.d(TAG, "hideProgressDialog: "    );
        // Does nothing when no dialog exists or it is already dismissed, as happens after onStop
        // has cleared the reference.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public final void clearInputs () {
        amountField.setText("");
        numberField.setText("");
        descriptionField.setText("");
    }


    /* BankAccounts  */

    public final void loadBankAccounts() {

        // The flag stops overlapping requests: a call made while a load is pending, for example
        // from a connectivity broadcast during the first load, returns without sending anything.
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
                // key and placed under the single "data" key of the outer object.
                jsonData.put("userid", userSession.getUserId());


                String encData = app.encryptWithSessionKey (jsonData.toString());
                jsonMainObj.put("data", encData);

                AppUtils.logDebug(TAG, encData);
                }

            catch (JSONException e) {
                e.printStackTrace();
            }

            // Creating all paraments for Request
            String lang = AppUtils.getLanguageCode(this);
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            // This runs before the two session reads below, which supply the RSA key and token
            // passed with the request.
            rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());

            String newKeyRsa = userSession.getNewKeyRsa();
            String sessionToken = userSession.getSessionToken();
            // The outer JSON string is sent as the body together with the language code, RSA key
            // and session token, and results go to the two listener objects built with this
            // activity.
            request = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new BillPaymentAllTypeResponseListener(this), new BillPaymentRefreshErrorListener(this), jsonMainObj.toString(), lang, newKeyRsa, sessionToken);
            NetworkManager.getInstance().getRequestQueue().add(request);

        }
    }

    public final void showAddBankDialog() {
        // The dialog is built non-cancelable and switched to cancelable just before show, so in
        // the end the back key can close it.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);

        CardView linkAccount = dialog.findViewById(R.id.cvAddBank);
        // A tap on the card is handled by BillPaymentClickListener, which receives this activity.
        linkAccount.setOnClickListener(new BillPaymentClickListener(this));

        dialog.setCancelable(true);
        dialog.show();
    }
    public final void submitBillPayment(String billNumber, String amount, String PinNumber) {

        showProgressDialog(getString(R.string.please_wait_toast));

        // Object initialization
        JSONObject jsonData = new JSONObject();
        JSONObject jsonMainObj = new JSONObject();


        try {
            jsonData.put("userid", userSession.getUserId());
            jsonData.put("pin", PinNumber);



            // Bank fields are added only when an account exists; onClick reaches the PIN screen
            // only with a non-empty list, so on that path they are present.
            if (!bankAccounts.isEmpty()) {


                LinkedBankAccount bankAccount = bankAccounts.get(0);
                Currency c = bankAccount.getCurrency();
                Bank b = bankAccount.getBank();
                jsonData.put("customerAccount", bankAccount.getAccountNumber());
                // Currency and bank are sent as their codes, not as nested objects.
                jsonData.put("currencyId", c.getCode());
                jsonData.put("accountType", bankAccount.getAccountType());
                jsonData.put("bankId", b.getCode());
                jsonData.put("accountId", bankAccount.getAccountId());
            }

            // Dereferences billData, which comes from the "data" extra of the launching intent.
            jsonData.put("tagBillAccountNumber", billData.getAccountNumber());
            jsonData.put("merchantId", userSession.getMerchantId());
            jsonData.put("orgId", billData.getOrgId());

            // Amount and bill number are sent as the raw strings from the fields, not as parsed
            // numbers.
            jsonData.put("amount", amount);
            jsonData.put("billNumber", billNumber);
                String billDescription = descriptionField.getText().toString();
                // When the description is empty the key is left out of the payload rather than
                // sent as an empty string.
                if (billDescription != null && !billDescription.isEmpty()) {
                    jsonData.put("billDescription", billDescription);
                }

            // Encrypted in the same way as the account request, with the whole inner JSON text
            // placed under "data".
            String encData = this.app.encryptWithSessionKey (jsonData.toString());
            jsonMainObj.put("data", encData);

            AppUtils.logDebug(TAG, encData);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Creating all paraments for Request
        String lang = AppUtils.getLanguageCode(this);

        // Encrypt and save RSA key
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), this, userSession.getSessionKey());

        String newKeyRsa = userSession.getNewKeyRsa();
        String sessionToken = userSession.getSessionToken();

        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls. tagBillPaymentUrl, new BillPaymentSubmitResponseListener(this), new BillPaymentSubmitErrorListener(this), jsonMainObj.toString(), lang,newKeyRsa,sessionToken);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The connection state comes from the app, not from the broadcast intent.
            boolean isConnected = app.isNetworkConnected();
            if (isConnected) {
                // A reconnect triggers a reload only while accounts are not yet loaded, and the
                // waiting flag inside loadBankAccounts keeps this from repeating a request that is
                // still pending.
                if (!areBankAccountsLoaded) {
                    loadBankAccounts();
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
