/*
 * Lets a merchant look up a customer by phone and pay for a product with the first linked bank
 * account. onCreate fetches the merchant's bank accounts. The pay button checks that an account
 * exists and that the phone is acceptable, then posts an encrypted lookup. A result carrying a PIN
 * posts an encrypted subscribe request for the stored oUserId and productId. Every request builds
 * a JSON body, encrypts it with the session key into a "data" field, and hands replies to listener
 * objects built with this activity, whose public getters and setters expose its views and flags. A
 * connectivity receiver, registered from onStart to onStop, retries the account load when the
 * network is back.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.OqaabProduct;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.OqaabAccountsCallback;
import app.merchant.callbacks.OqaabPaymentErrorListener;
import app.merchant.callbacks.OqaabPaymentResponseListener;
import app.merchant.callbacks.OqaabPaymentNetworkErrorListener;
import app.merchant.callbacks.OqaabPaymentSubscribeResponseListener;
import app.merchant.callbacks.OqaabPaymentSubscribeErrorListener;
import app.merchant.callbacks.OqaabLinkMerchantClickListener;
import app.merchant.callbacks.PaymentProductClickListener;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OqaabPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = OqaabPaymentActivity.class.getSimpleName();
    public Double amount = 0d;
    AuthPrefs session;
    MyApp app;
    /**
     * Linked accounts start empty and are replaced through setBankAccounts. Payments use only the
     * entry at index 0, and an empty list makes the pay button open the add-bank dialog instead.
     */
    ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    PaymentConnectivityReceiver connectivityReceiver;
    private RecyclerView productRecycler;
    private EditText phoneInput;
    private Button payButton;
    private TextView successMessageView;
    private LinearLayout firstLayout;
    private Button thanksButton;
    private RelativeLayout successLayout;
    private ProgressDialog progressDialog;
    private String pendingPin;
    private boolean isProcessing = false;
    private boolean isDialogShown = false;
    /**
     * bankRequested blocks repeat account requests and makes onResume reshow the loading dialog.
     * bankLoaded stops onCreate and the connectivity receiver from starting a load. Outside this
     * class both change only through their setters.
     */
    private boolean bankRequested = false;
    private boolean bankLoaded = false;
    private String selectedPhone;
    private LinearLayout packageLayout;
    private TextView orgNameView;
    private TextView orgAccountView;
    private SimpleDraweeView orgImageView;
    /**
     * Target of the subscribe request; both stay 0 until setProductId and setOUserId store values.
     */
    private int productId;
    private int oUserId;
    private TextView userNameView;
    /**
     * The activity's own product list. The adapter keeps the list reference given to its
     * constructor, so setProducts does not change what an existing adapter shows.
     */
    private ArrayList<OqaabProduct> products = new ArrayList<>();
    /**
     * Null until setAdapter stores one; onCreate attaches no adapter to the recycler.
     */
    private ProductAdapter adapter;

    public OqaabPaymentActivity() {
    }

    /**
     * Posts the phone lookup to the search-customer URL. The plain JSON holds the user id and the
     * phone exactly as typed, and only its session-key encryption is sent, under "data".
     */
    private void sendPhoneLookup(String phone) {
        showProgressDialog(getString(R.string.loading_contents));

        JSONObject obj = new JSONObject();
        JSONObject headerObj = new JSONObject();

        try {
            obj.put("userid", session.getUserId());
            obj.put("phone", phone);
            String encryptedData = app.encryptWithSessionKey(obj.toString());
            headerObj.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
            AppUtils.logDebug(TAG, obj.toString());
        } catch (JSONException e) {
            // A JSONException is only printed; the request below is still built from headerObj as
            // it stands.
            e.printStackTrace();
        }

        String lan = AppUtils.getLanguageCode(this);
        // The RSA key string is read only after encryptAndStore has run with the new AES key and
        // the session key. It then travels with the language code and session token.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String latestKeyRsa = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        StringRequest headerRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.oqaabSearchCustomerUrl, new OqaabPaymentResponseListener(this), new OqaabPaymentNetworkErrorListener(this), headerObj.toString(), lan, latestKeyRsa, sessionToken);
        // The call returns at once; the progress dialog stays up until hideProgressDialog is
        // called or onPause runs.
        NetworkManager.getInstance().getRequestQueue().add(headerRequest);
    }

    /**
     * Posts the subscribe request for oUserId and productId. Account and PIN fields come from
     * bankAccounts.get(0). With an empty list only userid, oUserid and productId are encrypted and
     * sent, and the pin argument is not included.
     */
    private void sendPayment(String pin) {
        showProgressDialog(getString(R.string.loading_contents));

        JSONObject obj = new JSONObject();
        JSONObject headerObj = new JSONObject();

        try {
            obj.put("userid", session.getUserId());
            obj.put("oUserid", oUserId);
            obj.put("productId", productId);
            if (!bankAccounts.isEmpty()) {
                LinkedBankAccount addedBankAccount = bankAccounts.get(0);
                obj.put("fromAccount", addedBankAccount.getAccountNumber());
                obj.put("pin", pin);
                obj.put("bankId", addedBankAccount.getBank().getCode());
                obj.put("accountType", addedBankAccount.getAccountType());
                obj.put("accountId", addedBankAccount.getAccountId());
                obj.put("merchantId", session.getMerchantId());

                AppUtils.logDebug(TAG, "addedBankAccount.getType()=>" + addedBankAccount.getAccountType());
                AppUtils.logDebug(TAG, "addedBankAccount.getAccountType()=>" + addedBankAccount.getAccountTypeId());

            }

            String encryptedData = app.encryptWithSessionKey(obj.toString());
            headerObj.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lan = AppUtils.getLanguageCode(this);
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String latestKeyRsa = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        StringRequest headerRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.oqaabSubscribeUrl, new OqaabPaymentSubscribeResponseListener(this), new OqaabPaymentSubscribeErrorListener(this), headerObj.toString(), lan, latestKeyRsa, sessionToken);
        NetworkManager.getInstance().getRequestQueue().add(headerRequest);
    }

    /**
     * Creates a dialog only when none is showing, so a second call while one is up keeps the first
     * message. For example, onResume asking for the bank message while the lookup dialog shows
     * changes nothing. The user cannot cancel the dialog.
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
     * Delegates to checkPhoneNumber, which also raises the toasts.
     */
    private boolean isPhoneValid(String phone) {
        if (!checkPhoneNumber(phone)) return false;
        return true;
    }

    /**
     * Sends at most one account request while bankRequested is true, so onCreate and a
     * connectivity broadcast arriving close together produce a single request. Replies go to
     * OqaabAccountsCallback and failures to OqaabPaymentErrorListener.
     */
    private void requestBankAccounts() {
        if (!bankRequested) {
            bankRequested = true;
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
            new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), OqaabPaymentActivity.this, session.getSessionKey());
            String latestKeyRsa = session.getNewKeyRsa();
            String sessionToken = session.getSessionToken();
            StringRequest headerRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl, new OqaabAccountsCallback(this), new OqaabPaymentErrorListener(this), headerObj.toString(), lan, latestKeyRsa, sessionToken);
            NetworkManager.getInstance().getRequestQueue().add(headerRequest);
        }
    }

    /**
     * Rejects an empty phone or one that fails local conversion. Input starting with "019" or "19"
     * skips the conversion check and is accepted. Any other input is reduced to digits and passed
     * to toLocalPhoneNumber, and an empty result rejects it. The phone must be non-null, since
     * isEmpty runs first.
     */
    private boolean checkPhoneNumber(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone != null && !phone.startsWith("019") && !phone.startsWith("19")) {
            String digits = AppUtils.extractPhoneDigits(phone);
            String localPhoneNumber = AppUtils.toLocalPhoneNumber(digits);
            if (localPhoneNumber.isEmpty()) {
                Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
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
     * The dialog is made non-cancelable and then cancelable before show, so in the end the user
     * can dismiss it with back. Its card hands clicks to OqaabLinkMerchantClickListener.
     */
    private void showAddBankDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView cvAddBank = (CardView) dialog.findViewById(R.id.cvAddBank);
        cvAddBank.setOnClickListener(new OqaabLinkMerchantClickListener(this));

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Only request code 13366 with RESULT_OK and a "pin" extra leads to sendPayment. Other
     * results, a null intent or a missing extra are only logged.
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
                        sendPayment(pin);
                    }
                }
            }
        }
    }

    /**
     * The pay button needs at least one linked account. With one, a valid phone starts the lookup;
     * with none, the add-bank dialog and a toast appear. The thanks button leaves the screen
     * through onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCashinMpaisa:
                if (!bankAccounts.isEmpty()) {

                    LinkedBankAccount addedBankAccount = bankAccounts.get(0);

                    String phone = phoneInput.getText().toString();
                    if (isPhoneValid(phone)) {
                        sendPhoneLookup(phone);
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

    /**
     * The account load starts here unless bankLoaded is already true. The product list gets only
     * its vertical layout manager at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_oqaab_payment);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);


        // init views
        productRecycler = findViewById(R.id.rvOqaab);
        phoneInput = findViewById(R.id.etNumberUser);
        payButton = findViewById(R.id.btnCashinMpaisa);
        successMessageView = findViewById(R.id.successMessage);
        firstLayout = findViewById(R.id.oQaabFirstLayout);
        thanksButton = findViewById(R.id.btnThanks);
        successLayout = findViewById(R.id.oQaabpaySuccessLayout);
        orgNameView = findViewById(R.id.tvNameOrg);
        orgAccountView = findViewById(R.id.tvOrgAccount);
        orgImageView = findViewById(R.id.ivOrgImage);
        packageLayout = findViewById(R.id.packageLayout);
        userNameView = findViewById(R.id.tvUserName);

        // click listeners
        payButton.setOnClickListener(this);
        thanksButton.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productRecycler.setLayoutManager(layoutManager);

        // setup org
        orgNameView.setText("HD+ Payment");
        // The organization image comes from a bundled drawable through an android.resource URI.
        String uriString = "android.resource://af.hesab.app.merchant/drawable/oqaab";
        Uri myUrl = Uri.parse(uriString);
        orgImageView.setImageURI(myUrl);


        // Created here but registered only between onStart and onStop.
        connectivityReceiver = new PaymentConnectivityReceiver();

        if (!bankLoaded) {

            requestBankAccounts();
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

    /**
     * Hiding here pairs with onResume, which reshows the bank-loading dialog while bankRequested
     * stays true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bankRequested) {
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
        // showProgressDialog build a fresh one.
        progressDialog = null;
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    /**
     * Lists products with a pay control on each row. Each row's click goes to a
     * PaymentProductClickListener that is given this adapter and that row's product.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

        List<OqaabProduct> products;
        /**
         * Gives code holding the adapter a way back to the enclosing activity.
         */
        public final OqaabPaymentActivity activity = OqaabPaymentActivity.this;

        public ProductAdapter(List<OqaabProduct> products) {
            this.products = products;
        }

        @Override
        public ProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oqaab_item_row, parent, false);

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductAdapter.ProductViewHolder holder, int position) {

            OqaabProduct currentProduct = products.get(position);
            // Price text is getStock() followed by " AFN"; a stock of 250 shows "250 AFN".
            holder.productPriceView.setText(currentProduct.getStock() + " AFN");
            holder.productNameView.setText(currentProduct.getProductName());
            holder.payProductButton.setOnClickListener(new PaymentProductClickListener(this, currentProduct));


        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * payProductButton is a TextView that serves as the row's pay control.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {

            public TextView productNameView;
            public TextView productPriceView;
            public TextView payProductButton;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productNameView = itemView.findViewById(R.id.ProductName);
                productPriceView = itemView.findViewById(R.id.ProductPrice);
                payProductButton = itemView.findViewById(R.id.tvPayProduct);
            }
        }
    }

    /**
     * On a connectivity broadcast, if the network is connected and no accounts are loaded, it
     * calls loadBankAccounts. That call sends nothing if a request is already flagged. The
     * session's connected flag is written only when it differs from the current state.
     */
    class PaymentConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = getApp().isNetworkConnected();
            if (isConnected && !isBankLoaded()) {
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

    public boolean isBankLoaded() {
        return bankLoaded;
    }

    /**
     * Public route into requestBankAccounts, so its once-per-flag guard still applies.
     */
    public void loadBankAccounts() {
        requestBankAccounts();
    }

    public RecyclerView getProductRecycler() {
        return productRecycler;
    }

    public static String getTag() {
        return TAG;
    }

    public TextView getSuccessMessageView() {
        return successMessageView;
    }

    public LinearLayout getFirstLayout() {
        return firstLayout;
    }

    public RelativeLayout getSuccessLayout() {
        return successLayout;
    }

    public LinearLayout getPackageLayout() {
        return packageLayout;
    }

    /**
     * Returns the raw list type, so callers get no element type checking.
     */
    public ArrayList getProducts() {
        return products;
    }

    public TextView getUserNameView() {
        return userNameView;
    }

    public ProductAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<LinkedBankAccount> getBankAccounts() {
        return bankAccounts;
    }

    public String getPendingPin() {
        return pendingPin;
    }

    public String getSelectedPhone() {
        return selectedPhone;
    }

    /*
     * --- ------------------------------------------ Setters ------------------------------------------ --- */

    public ArrayList<OqaabProduct> setProducts(ArrayList<OqaabProduct> products) {
        // Each setter here stores its argument and returns that same value.
        this.products = products;
        return products;
    }

    public ProductAdapter setAdapter(ProductAdapter adapter) {
        this.adapter = adapter;
        return adapter;
    }

    public ArrayList<LinkedBankAccount> setBankAccounts(ArrayList<LinkedBankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
        return bankAccounts;
    }

    public String setPendingPin(String pendingPin) {
        this.pendingPin = pendingPin;
        return pendingPin;
    }

    public boolean setBankRequested(boolean bankRequested) {
        this.bankRequested = bankRequested;
        return bankRequested;
    }

    public boolean setBankLoaded(boolean bankLoaded) {
        this.bankLoaded = bankLoaded;
        return bankLoaded;
    }

    public String setSelectedPhone(String selectedPhone) {
        this.selectedPhone = selectedPhone;
        return selectedPhone;
    }

    public int setProductId(int productId) {
        this.productId = productId;
        return productId;
    }

    public int setOUserId(int oUserId) {
        this.oUserId = oUserId;
        return oUserId;
    }
}
