/*
 * Shows one bill's details to a merchant, loads the merchant's linked bank accounts, and lets the
 * merchant pay the bill after a PIN screen. On a fresh start onCreate fetches the bill with the
 * PIN passed in the intent; on recreation it restores the saved state instead of fetching again.
 * Each of the three server calls builds a JSON payload, encrypts it with the session key and wraps
 * it under "data". It posts that with the language code, an RSA-encrypted new AES key and the
 * session token, and hands replies to separate listener objects. The flags loading, hasDetails,
 * banksLoading and banksLoaded are shared by the requests, the lifecycle callbacks and
 * updateViews, which uses them to choose the visible layout.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.BrishnaBill;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.BillDetailsUpdateListener;
import app.merchant.callbacks.BillDetailsResponseListener;
import app.merchant.callbacks.BillDetailsErrorListener;
import app.merchant.callbacks.BillDetailsLinkClickListener;
import app.merchant.callbacks.BillDetailsReceiver;
import app.merchant.callbacks.BillDetailsBankAccountsResponseListener;
import app.merchant.callbacks.BillDetailsBankAccountsErrorListener;
import app.merchant.callbacks.BillDetailsFetchBillResponseListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the pay, remove and thanks buttons itself through onClick. The static methods below take
 * the activity as their first argument and read or write its fields, which is how
 * ConnectivityReceiver reaches it.
 */
public class BillDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "BillDetailsActivity";
    /**
     * Holds one dialog at a time: showProgressDialog builds a new one only when none is showing,
     * and onStop sets this to null.
     */
    public ProgressDialog progressDialog;
    public TextView brishnaNumberView;
    public TextView customerMsisdnView;
    public TextView customerNameView;
    public TextView billAmountView;
    public TextView errorMessageView;
    public TextView successMessageView;
    public Button payBillButton;
    public Button removeBillButton;
    public Button thanksButton;
    public LinearLayout loadingLayout;
    public LinearLayout billDetailLayout;
    public RelativeLayout paySuccessLayout;
    /**
     * Set to true when fetchBillDetails starts; while true and no details are held, updateViews
     * shows the loading layout.
     */
    public boolean loading = false;
    public boolean hasDetails = false;
    /**
     * Only carried through the saved instance state in this class.
     */
    public boolean isAdded = true;
    /**
     * Stops requestBankAccounts from starting a second request while one is in flight; onResume
     * reshows the loading dialog while it is true.
     */
    public boolean banksLoading = false;
    /**
     * Once true, onCreate and the connectivity receiver skip requesting bank accounts; it survives
     * recreation through the saved state.
     */
    public boolean banksLoaded = false;
    public AuthPrefs session;
    public MyApp app;
    public BrishnaBill brishnaBill;
    /**
     * Bill number used by payBill and by the remove check; it is kept apart from the bill object
     * and set through setBillId.
     */
    public String billId;
    /**
     * Starts empty; onClick treats an empty list as no linked account and offers the add-bank
     * dialog instead of paying.
     */
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    /**
     * Held as text; payBill parses and rounds it, and updateViews hides the pay button while it is
     * null.
     */
    public String amount;
    public ConnectivityReceiver connectivityReceiver;
    public Toolbar toolbar;
    public NetworkManager networkManager;
    public RequestQueue requestQueue;



    /*
    Reloads bank accounts and stores the connection state when connectivity changes.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the connection state from the app object, not from the broadcast intent.
            boolean isConnected = getApp(BillDetailsActivity.this).isNetworkConnected();
            // requestBankAccounts ignores calls while a request is in flight, so repeated
            // connectivity broadcasts do not stack requests.
            if (isConnected && !isBanksLoaded(BillDetailsActivity.this)) {
                loadBankAccounts(BillDetailsActivity.this);
            }
            // Writes the session flag only when it differs from the new state.
            if(getSession(BillDetailsActivity.this).isConnected() != isConnected){
                getSession(BillDetailsActivity.this).setConnected(isConnected);
            }
        }
    }

    /**
     * Each static setter here returns the value it stored, so a caller can assign and use the
     * value in one expression.
     */
    public static String setAmount(BillDetailsActivity MyBillDetailActivity, String amount) {
        MyBillDetailActivity.amount = amount;
        return amount;
    }

    public static ArrayList setBankAccounts(BillDetailsActivity MyBillDetailActivity, ArrayList bankAccounts) {
        MyBillDetailActivity.bankAccounts = bankAccounts;
        return bankAccounts;
    }

    /**
     * Static entry to updateViews for code that holds only an activity reference.
     */
    public static void refreshViews(BillDetailsActivity MyBillDetailActivity) {
        MyBillDetailActivity.updateViews();
    }

    public static boolean setBanksLoading(BillDetailsActivity MyBillDetailActivity, boolean banksLoading) {
        MyBillDetailActivity.banksLoading = banksLoading;
        return banksLoading;
    }

    public static TextView getErrorMessageView(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.errorMessageView;
    }

    public static String setBillId(BillDetailsActivity MyBillDetailActivity, String billNumber) {
        MyBillDetailActivity.billId = billNumber;
        return billNumber;
    }

    public static boolean setHasDetails(BillDetailsActivity MyBillDetailActivity, boolean hasDetails) {
        MyBillDetailActivity.hasDetails = hasDetails;
        return hasDetails;
    }

    public static AuthPrefs getSession(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.session;
    }

    public static boolean setBanksLoaded(BillDetailsActivity MyBillDetailActivity, boolean banksLoaded) {
        MyBillDetailActivity.banksLoaded = banksLoaded;
        return banksLoaded;
    }

    public static LinearLayout getBillDetailLayout(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.billDetailLayout;
    }

    public static boolean setLoading(BillDetailsActivity MyBillDetailActivity, boolean loading) {
        MyBillDetailActivity.loading = loading;
        return loading;
    }

    public static TextView getSuccessMessageView(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.successMessageView;
    }

    /**
     * Static route into requestBankAccounts, used by ConnectivityReceiver on reconnect.
     */
    public static void loadBankAccounts(BillDetailsActivity MyBillDetailActivity) {
        MyBillDetailActivity.requestBankAccounts();
    }

    public static String getTAG() {
        return TAG;
    }

    public static void dismissProgressDialog(BillDetailsActivity MyBillDetailActivity) {
        MyBillDetailActivity.hideProgressDialog();
    }

    public static MyApp getApp(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.app;
    }

    public static ArrayList getBankAccounts(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.bankAccounts;
    }

    public static boolean isBanksLoaded(BillDetailsActivity MyBillDetailActivity) {
        return MyBillDetailActivity.banksLoaded;
    }


    /*
Receiver that refreshes the views when the bill details change.
*/
    public BroadcastReceiver updateReceiver = new BillDetailsReceiver(this);






    public final void fetchBillDetails(BrishnaBill bill, String pin) {
        loading = true;
        // Announces the loading state through the same action that updateReceiver is registered
        // for in onStart.
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBillDetailReceiver"));
        JSONObject object = new JSONObject();
        JSONObject postObject = new JSONObject();
        try {
            object.put("userid", session.getUserId());
            object.put("agentPin", pin);
            object.put("customerMsisdn", bill.getCustomerMsisdn());
            object.put("billId", bill.getBillId());
            // Only this inner object is encrypted; the outer object carries the ciphertext under
            // the single key data.
            String data = app.encryptWithSessionKey(object.toString());
            postObject.put("data", data);
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            // On a JSON error the request is still sent, with postObject holding whatever was put
            // before the failure, possibly nothing, which serialises as {}.
            e.printStackTrace();
        }

        String currentLangCode = AppUtils.getLanguageCode(this);

        String newKeyAes = session.getNewKeyAes();

        String publicKey = session.getSessionKey();

        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();

        // The encrypted key is not returned here; the next step reads it back from the session, so
        // these two steps must stay in this order.
        rsaKeyEncryptor.encryptAndStore(newKeyAes, this, publicKey);

        String encryptedNewAesKey = session.getNewKeyRsa();

        String token = session.getSessionToken();

        StringRequest stringRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.getBillUrl,
                new BillDetailsFetchBillResponseListener(this),
                new BillDetailsUpdateListener(this),
                postObject.toString(),
                currentLangCode,
                encryptedNewAesKey,
                token);

        NetworkManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Runs both checks in order and stops at the first failure, so at most one toast appears; for
     * example, an empty bill id returns false before the amount is checked.
     */
    public final boolean isInputValid(String billId, String amount) {

        if (!isElectricityBillNumberValid(billId)) {
            return false;
        }
        if (!isAmountValid(amount)) {
            return false;
        }
        return true;
    }

    /**
     * Called only from onActivityResult after the PIN screen returns a pin. It shows a
     * non-cancelable wait dialog before building the request.
     */
    public final void payBill(String pin) {
        showProgressDialog(getString(R.string.please_wait_toast));
        JSONObject object = new JSONObject();
        JSONObject postObject = new JSONObject();

        // The server receives a whole number: the text is parsed as a float and rounded half up,
        // so "149.5" becomes 150 and "149.4" becomes 149.
        int amount = Math.round(Float.parseFloat(this.amount));

        try {
            object.put("userid", session.getUserId());
            object.put("agentPin", pin);
            object.put("amount", amount);
            object.put("billId", billId);
            // Unlike the other two requests, this payload also carries the merchant id and takes
            // the bill number from the billId field, not from the bill object.
            object.put("merchantId", session.getMerchantId());
            String data = app.encryptWithSessionKey(object.toString());
            postObject.put("data", data);
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String currentLangCode = AppUtils.getLanguageCode(this);

        String newKeyAes = session.getNewKeyAes();

        String publicKey = session.getSessionKey();

        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();

        rsaKeyEncryptor.encryptAndStore(newKeyAes, this, publicKey);

        String encryptedNewAesKey = session.getNewKeyRsa();

        String token = session.getSessionToken();

        StringRequest stringRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.payBillUrl,
                new BillDetailsResponseListener(this),
                new BillDetailsErrorListener(this),
                postObject.toString(),
                currentLangCode,
                encryptedNewAesKey,
                token);

        requestQueue.add(stringRequest);
    }

    /**
     * If a dialog is already showing, it is kept as it is and the new message is dropped; for
     * example, the bank-loading message does not replace a wait message that is still on screen.
     */
    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Builds a fresh dialog each time, because onStop nulls the old reference and a
            // dismissed dialog is not reused.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Applies the same check as isElectricityBillNumberValid and is used by the remove path in
     * onClick.
     */
    public final boolean isBillNumberValid(String electricityBillNumber) {

        if (!isElectricityBillNumberValid(electricityBillNumber)) {
            return false;
        }
        return true;
    }

    public boolean isAmountValid(String amount) {
        // Rejects only null, the empty string and the exact text 0, showing a toast through the
        // application context; any other text passes.
        if (amount == null || amount.equals("") || amount.equals("0")) {
            Toast.makeText(MyApp.getAppInstance(), R.string.valid_bill_amount, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Fetches the merchant's linked bank accounts and passes this activity to the response and
     * error listeners; banksLoading is not cleared in this method.
     */
    public final void requestBankAccounts() {
        if (!banksLoading) {
            banksLoading = true;
            // Uses the generic wait message here, while onResume uses the bank-loading message
            // when it shows the dialog again.
            showProgressDialog(getString(R.string.please_wait_toast));
            JSONObject params = new JSONObject();
            JSONObject postObject = new JSONObject();

            try {
                params.put("userid", session.getUserId());

                String data = app.encryptWithSessionKey(params.toString());
                postObject.put("data", data);
                AppUtils.logDebug(TAG, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String currentLangCode = AppUtils.getLanguageCode(this);

            String newKeyAes = session.getNewKeyAes();

            String publicKey = session.getSessionKey();

            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();

            rsaKeyEncryptor.encryptAndStore(newKeyAes, this, publicKey);

            String encryptedNewAesKey = session.getNewKeyRsa();

            String token = session.getSessionToken();

            StringRequest stringRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl,
                    new BillDetailsBankAccountsResponseListener(this),
                    new BillDetailsBankAccountsErrorListener(this),
                    postObject.toString(),
                    currentLangCode,
                    encryptedNewAesKey,
                    token);

            NetworkManager.getInstance().getRequestQueue().add(stringRequest);
        }
    }

    public boolean isElectricityBillNumberValid(String electricityBillNumber) {
        // Rejects only null, the empty string and the exact text 0; any other text, such as 00,
        // passes.
        if (electricityBillNumber == null || electricityBillNumber.equals("") || electricityBillNumber.equals("0")) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_electricity_bill_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing, so onPause can call it
     * without checking first.
     */
    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView, since each findViewById searches that layout, and before
     * updateViews, which writes to these fields.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        brishnaNumberView = findViewById(R.id.tvBrishnaNumber);
        customerMsisdnView = findViewById(R.id.tvCustomerMsisdn);
        customerNameView = findViewById(R.id.tvCustomerName);
        billAmountView = findViewById(R.id.tvBillAmount);
        errorMessageView = findViewById(R.id.errorMessage);
        removeBillButton = findViewById(R.id.btnRemoveBill);
        payBillButton = findViewById(R.id.btnPayBill);
        loadingLayout = findViewById(R.id.loadingLayout);
        billDetailLayout = findViewById(R.id.billDetailLayout);
        thanksButton = findViewById(R.id.btnThanks);
        successMessageView = findViewById(R.id.successMessage);
        paySuccessLayout = findViewById(R.id.paySuccessLayout);

        // All three buttons share onClick, which tells them apart by view id.
        payBillButton.setOnClickListener(this);
        removeBillButton.setOnClickListener(this);
        thanksButton.setOnClickListener(this);
    }

    /**
     * Shown from onClick when no bank account is linked; a tap on the card goes to
     * BillDetailsLinkClickListener.
     */
    public final void showAddBankDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);

        CardView cvAddBank = dialog.findViewById(R.id.cvAddBank);

        cvAddBank.setOnClickListener(new BillDetailsLinkClickListener(this));

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Chooses layouts from loading and hasDetails. Loading without details shows only the loading
     * layout, and loading with details leaves both layouts unchanged. Finished with details shows
     * the detail layout; finished without details hides both.
     */
    public final void updateViews() {
        if (loading) {
            if (!hasDetails) {
                billDetailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasDetails) {
                billDetailLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // With details but no amount, the text fields keep their current text and only the
                // pay button is hidden.
                if (amount != null) {
                    billAmountView.setText("" + amount);
                    // Reads the bill object, so that object must be set whenever hasDetails is
                    // true and amount is not null.
                    brishnaNumberView.setText(brishnaBill.getBillNumber());
                    customerMsisdnView.setText(brishnaBill.getCustomerMsisdn());
                    customerNameView.setText(brishnaBill.getCustomerName());
                } else {
                    payBillButton.setVisibility(View.GONE);
                }

            } else {
                billDetailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
        // The request codes match those set in onClick: 13366 for the pay path and 10006 for the
        // remove path.
        switch (requestCode) {
            // password checked before paying the bill
            case 13366:
                // Proceeds only on RESULT_OK with a pin extra; a cancelled PIN screen leaves the
                // activity as it was.
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra("pin")) {
                    AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                    AppUtils.logDebug(TAG, resultCode + "ResultCode");
                    String pin = intent.getStringExtra("pin");
                    payBill(pin);
                }
                break;
            // password checked before removing the bill
            case 10006:
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra("pin")) {
                    AppUtils.logDebug(TAG, resultCode + "ResultCode");
                    intent.getStringExtra("pin");
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Defaults to the pay code; the remove branch overwrites it.
        int reqCode = 13366;
        switch (view.getId()) {
            case R.id.btnPayBill:
                // The bank check comes first, so with no linked account the input is not validated
                // and no PIN is asked for.
                if (bankAccounts.isEmpty()) {
                    showAddBankDialog();
                    Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                    return;
                }
                LinkedBankAccount account = bankAccounts.get(0);
                // On a failed check the validators have already shown a toast, and nothing else
                // changes.
                if (!isInputValid(billId, amount)) {
                    return;
                }

                // The result returns to onActivityResult under reqCode.
                intent = new Intent(this, MPaisaPasswordActivity.class);
                startActivityForResult(intent, reqCode);
                break;
            case R.id.btnRemoveBill:
                reqCode = 10006;
                if (!isBillNumberValid(billId)) {
                    return;
                }

                intent = new Intent(this, MPaisaPasswordActivity.class);
                startActivityForResult(intent, reqCode);
                break;
            case R.id.btnThanks:
                // Returns RESULT_OK and a Paid extra set to true to the caller, then closes.
                Intent data = new Intent();
                data.putExtra("Paid", true);
                setResult(RESULT_OK, data);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();

        app.applyStoredLanguage();

        setContentView(R.layout.activity_bill_details);

        // session, app and requestQueue are set before any request below, because
        // fetchBillDetails, payBill and requestBankAccounts read them.
        session = AuthPrefs.getInstance(this);

        networkManager = NetworkManager.getInstance();

        requestQueue = networkManager.getRequestQueue();

        // Views are bound before the restore branch, because updateViews there writes to them.
        bindViews();

        // restored after recreation
        if (savedInstanceState != null) {
            // get saved banks data from bundle
            bankAccounts = savedInstanceState.getParcelableArrayList("bankAccounts");
            isAdded = savedInstanceState.getBoolean("isAdded");
            // get saved flag for whether banks already requested or not
            banksLoaded = savedInstanceState.getBoolean("banksLoaded");
            brishnaBill = savedInstanceState.getParcelable("brishnaBill");
            billId = savedInstanceState.getString("billId");
            amount = savedInstanceState.getString("amount");
            hasDetails = savedInstanceState.getBoolean("hasDetails");
            // Restores without fetching again; loading is not saved, so it is false here and the
            // layout follows hasDetails alone.
            updateViews();
        } else {
            // get passed data from intent
            Bundle bundle = getIntent().getExtras();
            // Without extras no fetch is made and hasDetails stays false.
            if (bundle != null) {
                brishnaBill = bundle.getParcelable("brishnaBill");
                String pin = bundle.getString("pin");
                fetchBillDetails(brishnaBill, pin);
            }
        }

        // Created here but registered only in onStart.
        connectivityReceiver = new ConnectivityReceiver();

        // On a fresh start banksLoaded is false, so this always requests; after recreation it
        // skips the request when the accounts were loaded before.
        if (!banksLoaded) {
            requestBankAccounts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Still passes every item to the superclass, including home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog while the activity is hidden; onResume brings a dialog back only while
        // banks are loading.
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banksLoading) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Kept in step with the keys read back in onCreate: "bankAccounts", "isAdded",
        // "banksLoaded", "brishnaBill", "billId", "amount" and "hasDetails".
        outState.putParcelableArrayList("bankAccounts", bankAccounts);
        outState.putParcelable("brishnaBill", brishnaBill);
        outState.putString("billId", billId);
        outState.putString("amount", amount);
        outState.putBoolean("hasDetails", hasDetails);
        outState.putBoolean("isAdded", isAdded);
        // loading and banksLoading are not saved, so after recreation both start again as false.
        outState.putBoolean("banksLoaded", banksLoaded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register a receiver to receive network changes
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // register a receiver to update all views with new info
        registerReceiver(updateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsMyBillDetailReceiver"));
    }

    @Override
    public void onStop() {
        // Dropping the reference makes the next showProgressDialog build a new dialog. Both
        // receivers registered in onStart are unregistered below, which keeps the pair balanced,
        // since unregistering a receiver that is not registered throws IllegalArgumentException.
        progressDialog = null;

        // unregister connectivity change receiver
        unregisterReceiver(connectivityReceiver);
        // unregister update views receiver
        unregisterReceiver(updateReceiver);
        super.onStop();
    }
}

//end class
