/*
 * Number keypad screen for entering a payment amount and handing it, together with a linked bank
 * account, to SwipeWithCardActivity. onCreate fetches the user's linked bank accounts from the
 * server unless a loaded list was restored; the reply goes to DirectPayResponseListener and
 * DirectPayErrorListener, which receive this activity. onClick builds the amount text one key at a
 * time, keeping one decimal point and thousands separators. Checkout proceeds only when some
 * account has bank code 57. A ConnectivityReceiver retries the account load when the network is up
 * and mirrors the connection state into AuthPrefs, while isRequesting keeps these paths from
 * sending overlapping loads.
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
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.DirectPayErrorListener;
import app.merchant.callbacks.DirectPayReceiver;
import app.merchant.callbacks.DirectPayResponseListener;
import app.merchant.callbacks.OpenLinkAccountClickListener;
import app.basket.BasketDatabase;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the clicks of every keypad button, the backspace and the checkout button through
 * onClick.
 */
public class DirectPayActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "DirectPayActivity";

    /**
     * Indexes 0 to 9 hold the digit buttons in order, so onCreate can use the index itself as the
     * digit text; the point button comes last.
     */
    public int[] digitButtonIds = new int[]{
            R.id.btnNum0,
            R.id.btnNum1,
            R.id.btnNum2,
            R.id.btnNum3,
            R.id.btnNum4,
            R.id.btnNum5,
            R.id.btnNum6,
            R.id.btnNum7,
            R.id.btnNum8,
            R.id.btnNum9,
            R.id.btnPoint
    };

    /**
     * Same length as digitButtonIds and filled in onCreate at matching indexes.
     */
    public Button[] digitButtons = new Button[digitButtonIds.length];
    public Button checkoutButton;
    public View backspaceButton;
    public TextView amountText;
    public AuthPrefs userManager;

    /**
     * Set when an account request is queued and cleared through setRequesting; it is not saved, so
     * a recreated activity can request again.
     */
    public boolean isRequesting = false;
    /**
     * Saved and restored; while it is true, neither onCreate nor the connectivity receiver asks
     * for the accounts again.
     */
    public boolean areBankAccountsLoaded = false;
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    public ProgressDialog progressDialog;

    /**
     * Maps a button id to the text it appends: "0" to "9", or ".".
     */
    public Map<Integer, String> digitButtonValues;
    public BasketDatabase paymentHelper;
    public MyApp app;
    /**
     * Set only when checkout starts a payment, from the comma-free amount text, and carried across
     * recreation.
     */
    public Double amount = 0.0;


    public boolean isLoading = false;
    public boolean isLoaded = false;
    public ConnectivityReceiver connectivityReceiver;

    // Accessors used by the listener classes.
    public static ArrayList setBankAccounts(DirectPayActivity activity, ArrayList bankAccounts) {
        activity.bankAccounts = bankAccounts;
        return bankAccounts;
    }

    public static void hideProgressDialog(DirectPayActivity activity) {
        activity.hideProgressDialog();
    }

    public static boolean setRequesting(DirectPayActivity activity, boolean isRequesting) {
        activity.isRequesting = isRequesting;
        return isRequesting;
    }

    public static int getAccountStatus(DirectPayActivity activity, ArrayList bankAccounts) {
        return activity.getAccountStatus(bankAccounts);
    }

    public static MyApp getApp(DirectPayActivity activity) {
        return activity.app;
    }

    public static boolean setBankAccountsLoaded(DirectPayActivity activity, boolean areBankAccountsLoaded) {
        activity.areBankAccountsLoaded = areBankAccountsLoaded;
        return areBankAccountsLoaded;
    }

    public static ArrayList getBankAccounts(DirectPayActivity activity) {
        return activity.bankAccounts;
    }

    public static boolean isAreBankAccountsLoaded(DirectPayActivity activity) {
        return activity.areBankAccountsLoaded;
    }

    public static void showAddBankDialog(DirectPayActivity activity) {
        activity.showAddBankDialog();
    }

    public static void loadBankAccounts(DirectPayActivity activity) {
        activity.loadBankAccounts();
    }

    public static AuthPrefs getUserManager(DirectPayActivity activity) {
        return activity.userManager;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();

        app.applyStoredLanguage();

        setContentView(R.layout.activity_direct_pay);

        paymentHelper = new BasketDatabase(this);

        app = MyApp.getAppInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.direct_pay_azizi_bank));

        // Restoring happens before the areBankAccountsLoaded check below, so a list that survived
        // recreation is not fetched again.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getDouble("amount");
            isLoading = savedInstanceState.getBoolean("isLoading");
            isLoaded = savedInstanceState.getBoolean("isLoaded");
            areBankAccountsLoaded = savedInstanceState.getBoolean("areBankAccountsLoaded");
            bankAccounts = savedInstanceState.getParcelableArrayList("myBankAccounts");
        }

        app = MyApp.getAppInstance();

        userManager = AuthPrefs.getInstance(this);
        // Created here and registered in onStart; the connectivity broadcast is sticky, so
        // registering delivers the current state at once and onReceive runs soon after every
        // start.
        connectivityReceiver = new ConnectivityReceiver();

        digitButtonValues = new HashMap<>();

        if (!areBankAccountsLoaded)
            loadBankAccounts();

        amountText = findViewById(R.id.tvAmount);
        checkoutButton = findViewById(R.id.btnCheckout);

        // For index 3 the id is btnNum3 and the value "3"; at the last index the id is btnPoint,
        // which maps to "." instead of "10".
        for (int digitButtonId = 0; digitButtonId < digitButtons.length; digitButtonId++) {
            int id = digitButtonIds[digitButtonId];
            digitButtons[digitButtonId] = findViewById(id);
            digitButtons[digitButtonId].setOnClickListener(this);
            if (id == R.id.btnPoint)
                digitButtonValues.put(id, ".");
            else
                digitButtonValues.put(id, digitButtonId + "");
        }

        backspaceButton = findViewById(R.id.btnBackspace);
        backspaceButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
    }

    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        // A new dialog is made only when none is showing, and it cannot be cancelled, so it stays
        // up until hideProgressDialog runs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    public final void loadBankAccounts() {

        // While a load is in flight, further calls from onCreate or the connectivity receiver do
        // nothing.
        if (!isRequesting) {
            isRequesting = true;

            showProgressDialog(getString(R.string.loading_bank_accounts));

            JSONObject dataObj = new JSONObject();
            JSONObject jObj = new JSONObject();
            try {
                // The encrypted body carries only the user id, as {"data": ciphertext}; a
                // JSONException is only printed and the request is still sent.
                dataObj.put("userid", userManager.getUserId());
                String ciphertext = app.encryptWithSessionKey(dataObj.toString());
                jObj.put("data", ciphertext);
                AppUtils.logDebug(TAG, ciphertext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String language = AppUtils.getLanguageCode(this);

            // Runs before the RSA-side key is read below, so that key is read only after this
            // step.
            new RsaKeyEncryptor().encryptAndStore(userManager.getNewKeyAes(), getApplicationContext(), userManager.getSessionKey());

            String key = userManager.getNewKeyRsa();
            String sessionToken = userManager.getSessionToken();

            StringRequest request = RequestFactory.newMerchantUploadRequest(
                    ApiUrls.displayBankUrl,
                    new DirectPayResponseListener(this),
                    new DirectPayErrorListener(this),
                    jObj.toString(),
                    language,
                    key,
                    sessionToken);

            NetworkManager.getInstance().getRequestQueue().add(request);

        }

    }

    public final void hideProgressDialog() {

        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Returns 2 when any account's bank has code 57 and 0 otherwise, including for a null or empty
     * list; 1 is never returned, so checkout's switch covers every result.
     */
    public final int getAccountStatus(ArrayList<LinkedBankAccount> bankAccounts) {

        if (bankAccounts == null || bankAccounts.isEmpty()) {

            return 0;
        } else {
            boolean hasAsanAccount = false;
            for (LinkedBankAccount account : bankAccounts) {

                if (account.getBank().getCode() == 57){

                    hasAsanAccount = true;
                    break;
                }
            }

            return hasAsanAccount ? 2 : 0;
        }
    }

    public final void checkout() {
        // The displayed text, which may contain thousands separators, as in "1,250".
        String amount = amountText.getText().toString();

        AppUtils.logDebug(TAG, " Amount: " + amount);

        if (bankAccounts.isEmpty())
            showAddBankDialog();
        else {

            Log.d("DPay", amount.equals("0") + "");

            // The exact text "0" and text without any digit are rejected here.
            if (amount.equals("0") || !amount.matches(".*\\d.*")) {

                // For example "" and "." are refused with this toast, while "1,250" continues.
                Toast.makeText(app, R.string.please_enter_a_valid_amount, Toast.LENGTH_SHORT).show();

            } else {

                int status = getAccountStatus(bankAccounts);

                switch (status) {
                    case 2:
                        Intent directpay = new Intent(this, SwipeWithCardActivity.class);

                        // Commas are removed before parsing, so "1,250.5" becomes 1250.5; a
                        // trailing point, as in "12.", parses to 12.0.
                        amount = amountText.getText().toString().trim().replaceAll(",", "");

                        this.amount = Double.parseDouble(amount);

                        // Only the first account with bank code 57 is passed on; status 2
                        // guarantees that at least one exists.
                        for (LinkedBankAccount bankAccountItem : bankAccounts) {
                            if (bankAccountItem.getBank().getCode() == 57) {
                                directpay.putExtra("receivableAccount", bankAccountItem);
                                break;
                            }
                        }

                        directpay.putExtra("amount", this.amount);
                        directpay.putExtra("IsDirect", true);
                        directpay.putExtra("basketId", "");

                        // The text is cleared before leaving, so the keypad is empty on return,
                        // while this.amount keeps the parsed value.
                        amountText.setText("");

                        startActivity(directpay);
                        break;

                    case 0:

                        AppUtils.logDebug(TAG, " CASE_NO_BANK_ACCOUNT ");
                        // Reached when no account with bank code 57 is linked, even if other
                        // accounts are.
                        showAddBankDialog();
                        break;
                }
            }
        }
    }

    public final void showAddBankDialog() {

        final Dialog add_bank_dialog = new Dialog(this);
        add_bank_dialog.setTitle(R.string.add_bank_first);
        add_bank_dialog.setCancelable(false);
        add_bank_dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView cvAddBank = add_bank_dialog.findViewById(R.id.cvAddBank);
        cvAddBank.setOnClickListener(new OpenLinkAccountClickListener(this));

        // The last setCancelable call wins, so the dialog can be dismissed with back.
        add_bank_dialog.setCancelable(true);
        add_bank_dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause dismisses the progress dialog, so it is shown again here if the account request
        // is still running.
        if (isRequesting)
            showProgressDialog(getString(R.string.loading_bank_accounts));
    }

    @Override
    public void onPause() {
        super.onPause();

        hideProgressDialog();
    }

    @Override
    public void onClick(View view) {

        // The three checks below are separate ifs rather than an else chain; the ids are distinct,
        // so only one applies per click.
        int id = view.getId();
        String currentAmount = "";

        if (digitButtonValues.containsKey(id)) {
            // Commas are stripped before the length check, so the 12-character limit counts digits
            // and the point only; the new key makes at most 13.
            currentAmount = amountText.getText().toString().replaceAll(",", "");
            if (currentAmount.length() < 13) {
                currentAmount = String.format("%s%s", currentAmount, digitButtonValues.get(id));
                amountText.setText(currentAmount);

                currentAmount = amountText.getText().toString();

                AppUtils.logDebug(TAG, "Amount: " + currentAmount);

                // A single leading zero is dropped on each key press: "0" then "5" gives "05" and
                // then "5", while a lone "0" becomes empty, so zeros never pile up in front.
                if (currentAmount.startsWith("0")) {
                    if (currentAmount.length() > 1)
                        currentAmount = currentAmount.substring(1);
                    else
                        currentAmount = "";
                }

                currentAmount = currentAmount.replaceAll(",", "");

                if (!currentAmount.isEmpty()) {
                    // Keep only the first decimal point.
                    if (currentAmount.contains(".")) {
                        // For "1.2." the index after the first point is 2; the tail "2." loses its
                        // point and the text becomes "1.2", so a second point press changes
                        // nothing.
                        int index = currentAmount.indexOf(".") + 1;
                        String sub = currentAmount.substring(index);
                        if (sub.contains(".")) {
                            sub = sub.replace(".", "");
                            currentAmount = currentAmount.substring(0, index) + sub;
                        }
                    }
                    // Shown with separators from AppUtils.formatThousands; the next key press
                    // strips the commas again before working on the text.
                    currentAmount = AppUtils.formatThousands(currentAmount);
                    amountText.setText(currentAmount);

                } else
                    amountText.setText(currentAmount);

            } else
                Toast.makeText(app, R.string.limit_reached, Toast.LENGTH_SHORT).show();

        }

        if (id == R.id.btnBackspace) {

            // Deletes the last character of the comma-free text, so "1,234" becomes "123" and is
            // formatted again; on empty text nothing is deleted.
            currentAmount = amountText.getText().toString().replaceAll(",", "");

            if (currentAmount.length() > 0) {
                currentAmount = new StringBuilder(currentAmount).deleteCharAt(currentAmount.length() - 1).toString();
            }

            if (!currentAmount.isEmpty()) {
                currentAmount = AppUtils.formatThousands(currentAmount);
                amountText.setText(currentAmount);
            } else
                amountText.setText(currentAmount);
        }

        if (id == R.id.btnCheckout) {

            // checkout repeats this empty check, so handling it here also adds the link-account
            // toast next to the dialog.
            if (!bankAccounts.isEmpty())

                checkout();

            else {

                showAddBankDialog();

                Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        // Broadcast action handled by qrReceiver, a DirectPayReceiver; both receivers are
        // unregistered in onStop.
        IntentFilter filter2 = new IntentFilter("GENERATE_QRCODE_FOR_CUSTOMER_AND_CLEAR_BASKET_RECEIVER");
        registerReceiver(qrReceiver, filter2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putDouble("amount", amount);
        outState.putBoolean("isLoading", isLoading);
        outState.putBoolean("isLoaded", isLoaded);
        outState.putBoolean("areBankAccountsLoaded", areBankAccountsLoaded);
        // The list is saved as parcelables, so LinkedBankAccount items must be Parcelable, and
        // getParcelableArrayList in onCreate rebuilds it.
        outState.putParcelableArrayList("myBankAccounts", bankAccounts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // The home arrow acts like back; the call still falls through to the superclass
            // result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {

        // The dialog was already dismissed in onPause; dropping the reference makes the next
        // showProgressDialog build a new one.
        progressDialog = null;

        unregisterReceiver(qrReceiver);

        unregisterReceiver(connectivityReceiver);

        super.onStop();
    }

    /**
     * Initialized with this activity at construction like the other field initializers, even
     * though it is declared after the methods.
     */
    public BroadcastReceiver qrReceiver = new DirectPayReceiver(this);

    /**
     * Inner, not static, so it reaches the activity through DirectPayActivity.this and the static
     * accessors.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isConnected = getApp(DirectPayActivity.this).isNetworkConnected();

            // Reloads only when the network is up and no list has been loaded; the isRequesting
            // check inside loadBankAccounts stops a second request during a load.
            if (isConnected && !isAreBankAccountsLoaded(DirectPayActivity.this)) {

                loadBankAccounts(DirectPayActivity.this);
            }

            if (getUserManager(DirectPayActivity.this).isConnected() != isConnected){

                // Writes the connection flag to AuthPrefs only when it differs from the stored
                // value.
                getUserManager(DirectPayActivity.this).setConnected(isConnected);
            }
        }
    }
}
