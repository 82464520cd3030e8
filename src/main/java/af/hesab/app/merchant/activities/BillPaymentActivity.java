package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.BrishnaBill;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.ListDividerDecoration;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.BillPaymentAddBillErrorListener;
import app.merchant.callbacks.BillPaymentAddBillResponseListener;
import app.merchant.callbacks.BillPaymentBillListErrorListener;
import app.merchant.callbacks.BillListResponseListener;
import app.merchant.callbacks.BillPaymentBillClickListener;
import app.merchant.callbacks.BillPaymentErrorListener;
import app.merchant.callbacks.BillPaymentPayClickListener;
import app.merchant.callbacks.BillPaymentReceiver;
import app.merchant.callbacks.BillPaymentResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's Brishna bills and lets the user add new bills,
 * open a bill's details or send a request for a bill with the agent PIN.
 */

public class BillPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "BillPaymentActivity";
    public boolean isLoading = false;
    public boolean isBillPanelShown = false;

    public ProgressDialog progressDialog;

    public Toolbar toolbar;
    public ImageView addBillIcon, helpIcon;

    public RecyclerView billRecyclerView;

    public LinearLayout billListLayout;
    public LinearLayout addBillLayout;
    public LinearLayout noBillLayout;

    public EditText billNumberInput;
    public EditText msisdnInput;
    public EditText customerNameInput;
    public Button addBillButton;

    public BillAdapter adapter;
    public ArrayList<BrishnaBill> bills = new ArrayList<>();

    public Animation showAnimation;
    public Animation hideAnimation;

    public BroadcastReceiver billUpdateReceiver = new BillPaymentReceiver(this);
    public BillStatusReceiver connectivityReceiver;
    public AuthPrefs session;
    public MyApp app;

    public String billNumber;
    public String customerMsisdn;
    public String customerName;
    public String pin;

    public BrishnaBill selectedBill;

    public TextView titleView;

    public boolean isListMode = true;



    /**
     * Sets up the views, restores the current mode or loads the bill list when connected.
     * @param savedInstanceState the saved state, if any
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();

        app.applyStoredLanguage();

        setContentView(R.layout.activity_bill_payment);

        initViews();

        app = MyApp.getAppInstance();

        session = AuthPrefs.getInstance(this);

        // Restore instance if any
        if (savedInstanceState != null) {
            // On recreation the mode is restored, under the key written in
            // onSaveInstanceState.
            this.isListMode = savedInstanceState.getBoolean("isAdded");
        }
        if (session.isConnected()) {
            // The bills are loaded only when the session is marked as connected.
            loadBills();
        }

        addBillIcon.setOnClickListener(this);

        addBillButton.setOnClickListener(this);

        helpIcon.setOnClickListener(this);

        // This receiver must exist before onStart registers it.
        connectivityReceiver = new BillStatusReceiver();

        // This must run after initViews, because titleView is bound there.
        updateTitle();
    }

    /**
     * Binds the views, sets up the bill list, the toolbar and the animations
     */
    public final void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addBillIcon = (ImageView) findViewById(R.id.addBill);
        helpIcon = (ImageView) findViewById(R.id.ivHelpDialog);
        titleView = (TextView) findViewById(R.id.title_billPayment);
        billRecyclerView = (RecyclerView) findViewById(R.id.rvBill);

        addBillLayout = (LinearLayout) findViewById(R.id.addBillLayout);
        noBillLayout = (LinearLayout) findViewById(R.id.noBillLayout);
        billListLayout = (LinearLayout) findViewById(R.id.billList);

        addBillButton = (Button) findViewById(R.id.btnAddBill);
        billNumberInput = (EditText) findViewById(R.id.etBillNumber);
        msisdnInput = (EditText) findViewById(R.id.etCustomerMsisdn);
        customerNameInput = (EditText) findViewById(R.id.etCustomerName);

        // The adapter keeps a reference to this same list object, so bills must be changed in
        // place. Assigning a new list to bills would leave the adapter showing the old one.
        adapter = new BillAdapter(this, bills);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        billRecyclerView.setLayoutManager(layoutManager);
        billRecyclerView.setItemAnimator(new DefaultItemAnimator());
        billRecyclerView.setAdapter(adapter);
        billRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1));

        // Setup Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load animations
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.bank_account_settings_menu_anim);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.bank_account_settings_anim_back);
    }

    /**
     * Updates the title and the up button for the current mode
     */
    public final void updateTitle() {
        if (isListMode) {
            titleView.setText(R.string.mybilllist);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            titleView.setText(R.string.addnewbill);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Handles the up button of the toolbar like the back button
     * @param item the selected menu item
     * @return the result of the default handling
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so it follows the same rule of only leaving from the
        // list.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves the screen only while the bill list is shown
     */
    @Override
    public void onBackPressed() {

        // In add mode the back press is swallowed, so the screen can only be left from the list.
        // The up button also goes through here.
        if (isListMode) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving the visible screen while a request
        // is still running.
        hideProgressDialog();
    }

    /**
     * Dismisses the progress dialog if it is shown
     */

    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the current mode
     * @param outState the bundle to save into
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read in onCreate. It holds the list mode, true meaning the
        // list is shown.
        outState.putBoolean("isAdded", isListMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers the connectivity and the bill update receivers
     */

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        registerReceiver(billUpdateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));
    }

    /**
     * Unregisters the receivers
     */


    @Override
    public void onStop() {
        // Once this is null, the next showProgressDialog always creates a new dialog.
        progressDialog = null;

        // Each of these calls pairs with a registration in onStart. Unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(billUpdateReceiver);
        super.onStop();
    }

    /**
     * Handles the PIN entry and the bill details results
     * @param requestCode the request code
     * @param responseCode the result code
     * @param intent the returned data
     */


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, responseCode));

        switch (requestCode) {

            case 13366:
                if (responseCode == RESULT_OK) {
                    if (intent != null && intent.hasExtra("pin")) {
                        AppUtils.logDebug(TAG, "onActivityResult after requestCode");
                        AppUtils.logDebug(TAG, responseCode + "ResultCode");

                        // The bill number, phone and name used here are the ones captured when the
                        // add button was pressed, not the current input text.
                        pin = intent.getStringExtra("pin");
                        addBill(pin);
                    }
                }
                break;

            case 13367:
                if (responseCode == RESULT_OK) {
                    if (intent != null && intent.hasExtra("pin")) {
                        AppUtils.logDebug(TAG, responseCode + "ResultCode");

                        pin = intent.getStringExtra("pin");
                        // selectedBill must be set before the PIN screen returns. If it is null,
                        // the PIN is kept in the field but no request is sent.
                        if (selectedBill != null) {
                            processBill(selectedBill.getBillId() + "", pin + "");
                        }
                    }
                }
                break;

            case 13368:
                if (responseCode == RESULT_OK) {
                    if (intent != null && intent.hasExtra("pin")) {
                        AppUtils.logDebug(TAG, responseCode + "ResultCode");

                        pin = intent.getStringExtra("pin");
                        // The details screen receives both the bill and the PIN, and its result
                        // comes back under request code 10006.
                        if (selectedBill != null) {
                            Intent billDetailsView = new Intent(BillPaymentActivity.this, BillDetailsActivity.class);
                            Bundle myBillBundle = new Bundle();
                            myBillBundle.putParcelable("brishnaBill", selectedBill);
                            myBillBundle.putString("pin", pin);
                            billDetailsView.putExtras(myBillBundle);
                            startActivityForResult(billDetailsView, 10006);
                        }
                    }
                }
                break;

            // Either a paid result or a removed result reloads the whole list from the server. Any
            // other result, or a cancel, leaves the list unchanged.
            case 10006:
                if (responseCode == RESULT_OK) {
                    if (intent != null && intent.hasExtra("Paid")) {
                        AppUtils.logDebug(TAG, responseCode + "ResultCode");

                        // "Paid" is checked first. If that extra is present, "Remove" is never
                        // read, even when "Paid" is false.
                        Boolean isPaidCalled = intent.getBooleanExtra("Paid", false);
                        AppUtils.logDebug(TAG, isPaidCalled + " Paid Called");
                        if (isPaidCalled) {
                            loadBills();
                        }
                    } else if (intent != null && intent.hasExtra("Remove")) {
                        Boolean isRemoveCalled = intent.getBooleanExtra("Remove", false);
                        AppUtils.logDebug(TAG, isRemoveCalled + " Remove Called");
                        if (isRemoveCalled) {
                            loadBills();
                        }
                    }
                }
                break;
        }


    }

    /**
     * Handles the add bill button, the add bill icon and the help icon
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddBill:
                // If the inputs are valid, ask for the PIN before adding the bill
                billNumber = billNumberInput.getText().toString();
                customerName = customerNameInput.getText().toString();
                customerMsisdn = msisdnInput.getText().toString();

                if (validateInputs(billNumber, customerMsisdn, customerName)) {
                    // The inputs stay in fields because addBill reads them later, when the PIN
                    // screen returns under request code 13366. Nothing is sent if validation
                    // fails.
                    Intent intent = new Intent(BillPaymentActivity.this, MPaisaPasswordActivity.class);
                    startActivityForResult(intent, 13366);
                }

                break;
            case R.id.addBill:
                // Switch between the bill list and the add bill form
                toggleAddBillMode();
                break;

            case R.id.ivHelpDialog:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_help_number);
                dialog.setTitle("Account Number and Name Help");
                dialog.show();
        }
    }

    /**
     *  checks if the mobile number is proper or not
     * @param msisdn the entered phone number
     * @return whether the number is valid
     */

    public final boolean isValidMsisdn(String msisdn) {
        // The text comes from an EditText, so it is never null here. Only the empty case needs its
        // own message.
        if (msisdn.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The number is accepted only when extracting its digits and converting them to a
            // local number gives a non-empty result.
            if (!AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(msisdn)).isEmpty()) {
                return true;
            } else {
                Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * validation of the bill number
     * @param billNumber the entered bill number
     * @return whether the bill number is valid
     */
    public boolean isValidBillNumber(String billNumber) {
        // The check compares exact strings. "0" and "" are rejected, but "00" or " " pass.
        if (billNumber == null || billNumber.equals("") || billNumber.equals("0")) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_electricity_bill_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * checks for an empty customer name
     * @param customerName the entered customer name
     * @return whether the name is valid
     */
    public boolean isValidCustomerName(String customerName) {
        // Trimming makes a name of only spaces count as empty.
        if (customerName == null || customerName.trim().equals("") || customerName.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * checks the inputs of a new bill
     * @param billNumber checks the bill number
     * @param customerMSISDN checks the msisdn
     * @param customerName checks the name of the customer
     * @return whether all inputs are valid
     */

    public final boolean validateInputs(String billNumber, String customerMSISDN, String customerName) {
        // The checks run in the order bill number, phone, name, and stop at the first failure, so
        // at most one toast is shown.
        if (!isValidBillNumber(billNumber)) {
            return false;
        }

        if (!isValidMsisdn(customerMSISDN)) {
            return false;
        }

        if (!isValidCustomerName(customerName)) {
            return false;
        }

        // No Case Matched? Return true;
        return true;
    }

    /**
     * to show the dialog until the request finishes
     * @param message the text to be displayed
     */
    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        // If a dialog is already showing, it is kept as it is and the new message is not applied.
        // For example, loadBills called while the adding dialog is up still shows the adding text.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * sends a new bill of the user to the server
     * @param pin the agent PIN
     */

    public final void addBill(String pin) {
        showProgressDialog(getString(R.string.adding_new_bill));

        // Build the request body
        JSONObject postBody = new JSONObject();
        JSONObject postKey = new JSONObject();

        try {
            postBody.put("userid", session.getUserId());
            postBody.put("agentPin", pin);
            postBody.put("customerMsisdn", customerMsisdn);
            postBody.put("billNumber", billNumber);
            postBody.put("customerName", customerName);

            // The plain body holds the agent PIN. Only the encrypted text goes into the request,
            // wrapped as {"data": ct}.
            String ct = app.encryptWithSessionKey(postBody.toString());
            postKey.put("data", ct);

            // Debug the encrypted body; the plain body holds the PIN
            AppUtils.logDebug(TAG, ct);
        } catch (JSONException e) {
            // If building the body fails, the exception is only printed and the request is still
            // sent with whatever postKey holds.
            e.printStackTrace();
        }

        // Send the encrypted JSON
        String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());

        // This value is read only after encryptAndStore has run. addBill, processBill and
        // loadBills all keep this order.
        String key_value_encrypt = session.getNewKeyRsa();
        String token = session.getSessionToken();

        // The request carries three things apart from the body: the language code, the value from
        // getNewKeyRsa and the session token.
        StringRequest req = RequestFactory.newMerchantUploadRequest(
                ApiUrls.ADD_BILL_URL,
                new BillPaymentAddBillResponseListener(this),
                new BillPaymentAddBillErrorListener(this),
                postKey.toString(),
                language,
                key_value_encrypt,
                token
        );
        NetworkManager.getInstance().getRequestQueue().add(req);
    }

    /**
     * sends a request for the given bill with the agent PIN
     * @param billId the id of the bill
     * @param pin the agent PIN
     */

    public final void processBill(String billId, String pin) {
        showProgressDialog(getString(R.string.please_wait_toast));

        // Build the request body
        JSONObject postBody = new JSONObject();
        JSONObject postKey = new JSONObject();

        try {
            postBody.put("userid", session.getUserId());
            postBody.put("agentPin", pin);
            postBody.put("billId", billId);
            // The body holds the PIN and the bill id as text. Only the encrypted form is placed
            // under "data".
            String ct = app.encryptWithSessionKey(postBody.toString());
            postKey.put("data", ct);

            // Debug the encrypted body; the plain body holds the PIN
            AppUtils.logDebug(TAG, ct);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Send the encrypted JSON
        String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());

        String key_value_encrypt = session.getNewKeyRsa();
        String token = session.getSessionToken();

        StringRequest req = RequestFactory.newMerchantUploadRequest(
                ApiUrls.PROCESS_BILL_URL,
                new BillPaymentResponseListener(this),
                new BillPaymentErrorListener(this),
                postKey.toString(),
                language,
                key_value_encrypt,
                token
        );

         NetworkManager.getInstance().getRequestQueue().add(req);

    }

    /**
     * to get all the bills of the user
     */
    public final void loadBills() {

        showProgressDialog(getString(R.string.loading_contents));
        // updateBillViews does nothing while this stays true, so the list and empty views keep
        // their state until it is cleared.
        isLoading = true;
        // This uses the action registered in onStart, so while the screen is started,
        // billUpdateReceiver also receives it.
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));

        // Build the request body
        JSONObject postBody = new JSONObject();
        JSONObject postKey = new JSONObject();

        try {
            postBody.put("userid", session.getUserId());
            String ct = app.encryptWithSessionKey(postBody.toString());
            postKey.put("data", ct);

            // Debug the encrypted and the plain body
            AppUtils.logDebug(TAG, ct);
            AppUtils.logDebug(TAG, postBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Send the encrypted JSON
        String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());

        String key_value_encrypt = session.getNewKeyRsa();
        String token = session.getSessionToken();

        StringRequest req = RequestFactory.newMerchantUploadRequest(
                ApiUrls.BILL_LIST_URL,
                new BillListResponseListener(this),
                new BillPaymentBillListErrorListener(this),
                postKey.toString(),
                language,
                key_value_encrypt,
                token
        );
        NetworkManager.getInstance().getRequestQueue().add(req);
    }

    /**
     * clears the input fields
     */
    public final void clearInputs() {
        // This only empties the three add form inputs. The values already copied into the fields
        // are kept.
        billNumberInput.setText("");
        msisdnInput.setText("");
        customerNameInput.setText("");
    }

    /**
     * shows the bill list or the empty view once the bills are loaded
     */

    public final void updateBillViews() {
        // The views change only once loading is done and the bill panel is marked as shown.
        // Otherwise this call does nothing.
        if (!isLoading && isBillPanelShown) {
            if (bills != null && !bills.isEmpty()) {
                // The adapter shares the list, so it only needs to be told that the data changed.
                adapter.notifyDataSetChanged();
                // Both branches hide the add form, whatever the current mode is.
                addBillLayout.setVisibility(View.GONE);
                noBillLayout.setVisibility(View.GONE);
                billListLayout.setVisibility(View.VISIBLE);
            } else {
                billListLayout.setVisibility(View.GONE);
                addBillLayout.setVisibility(View.GONE);
                noBillLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *  switches between the bill list and the add bill form
     */
    public final void toggleAddBillMode() {
        if (isListMode) {
            isListMode = false;
            // The add form is shown next to the list or the empty view. Those two are only
            // switched when the bill panel is marked as shown.
            addBillIcon.startAnimation(showAnimation);

            addBillLayout.setVisibility(View.VISIBLE);
            if (isBillPanelShown) {
                if (bills != null && !bills.isEmpty()) {
                    noBillLayout.setVisibility(View.GONE);
                    billListLayout.setVisibility(View.VISIBLE);
                } else {
                    billListLayout.setVisibility(View.GONE);
                    noBillLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // addBillLayout is hidden whether or not the bill panel is marked as shown.
            isListMode = true;
            addBillIcon.startAnimation(hideAnimation);
            addBillLayout.setVisibility(View.GONE);

            if (isBillPanelShown) {
                if (bills != null && !bills.isEmpty()) {
                    noBillLayout.setVisibility(View.GONE);
                    billListLayout.setVisibility(View.VISIBLE);
                } else {
                    billListLayout.setVisibility(View.GONE);
                    noBillLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        updateTitle();
    }

    /**
     * recycler view adapter listing all the bills
     * with buttons to view or remove a bill
     */

    public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public LayoutInflater inflater;
        public List<BrishnaBill> bills;
        public final BillPaymentActivity activity = BillPaymentActivity.this;

        public BillAdapter(Context context, List<BrishnaBill> bills) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bills = bills;
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BillViewHolder viewHolder = new BillViewHolder(inflater.inflate(R.layout.layout_list_item_bill_list, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BrishnaBill currentBillInList = bills.get(position);

            if (holder instanceof BillViewHolder) {
                BillViewHolder billHolder = (BillViewHolder) holder;
                billHolder.nameView.setText(currentBillInList.getCustomerName());
                billHolder.numberView.setText(currentBillInList.getBillNumber());
                billHolder.msisdnView.setText(currentBillInList.getCustomerMsisdn());
                // Bill status
                if(currentBillInList.getAssociateStatus() == 1) {
                    billHolder.statusIcon.setImageResource(R.drawable.ic_tick_bill);
                } else {
                    billHolder.statusIcon.setImageResource(R.drawable.ic_pending_bill);
                }

                // Holders are recycled, so the listeners are set again on each bind to point at
                // the bill at the current position.
                billHolder.removeButton.setOnClickListener(new BillPaymentBillClickListener(this, currentBillInList));
                billHolder.viewButton.setOnClickListener(new BillPaymentPayClickListener(this, currentBillInList));
            }
        }

        class BillViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView numberView;
            public TextView msisdnView;
            public ImageView statusIcon;
            public ImageView viewButton;
            public ImageView removeButton;

            public BillViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvCustomerName);
                numberView = (TextView) itemView.findViewById(R.id.tvBillNumber);
                msisdnView = (TextView) itemView.findViewById(R.id.tvCustomerMSISDN);
                statusIcon = (ImageView) itemView.findViewById(R.id.ivBillStatus);
                viewButton = (ImageView) itemView.findViewById(R.id.ivBillView);
                removeButton = (ImageView) itemView.findViewById(R.id.ivBillRemove);
            }
        }
    }

    /**
     * keeps the stored connection state in sync with the network state
     */

    class BillStatusReceiver extends BroadcastReceiver {
        public BillStatusReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = app.isNetworkConnected();
            // The stored state is written only when it differs from the network state. A reconnect
            // updates it but does not reload the bills.
            if (session.isConnected() != isConnected) {
                session.setConnected(isConnected);
            }
        }
    }
}
