/*
 * Shows one sale transaction and the list of its items, and lets the user void it. onCreate builds
 * an MTH record from intent extras, or takes a whole parcelled "mth" record, then restores any
 * saved state, binds the views and writes the record into them. loadItems and cancelTransaction
 * queue network requests whose replies go to listener classes that are handed this activity. Those
 * helpers reach its views and state through the static accessors below. Two receivers are
 * registered in onResume and unregistered in onPause, and the items list is shared with the inner
 * adapter, which reads it directly.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MTH;
import af.hesab.app.merchant.model.MTHItem;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.SaleOrderDetailsErrorListener;
import app.merchant.callbacks.SaleOrderErrorListener;
import app.merchant.callbacks.SaleOrderItemsListener;
import app.merchant.callbacks.SaleOrderNetworkReceiver;
import app.merchant.callbacks.SaleOrderRetryClickListener;
import app.merchant.callbacks.SaleOrderViewUpdateReceiver;
import app.merchant.callbacks.SaleOrderVoidResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "SaleOrderDetailsActivity";
    public String callPhonePermission = Manifest.permission.CALL_PHONE;
    public String sendSmsPermission = Manifest.permission.SEND_SMS;
    /**
     * Backing list for SaleItemsAdapter, read directly without a copy. It is written to the saved
     * state under "mthItems" and replaced from it on recreation.
     */
    public ArrayList<MTHItem> items = new ArrayList<>();
    public ImageView fromBankImage, toBankImage, transferDirectionImage, currencyImage, callButton, messageButton, emailButton, refreshItemsImage, noItemExistsImage;
    public TextView fromBankText, toBankText, customerNameText, amountText, fullTransactionDetailsText, statusText, noItemFailedText, noItemExistsText;
    public View noItemFailedLayout, noItemLayout, noItemExistsLayout;
    public CoordinatorLayout rootLayout;
    public SaleItemsAdapter itemsAdapter;
    public AuthPrefs session;
    public MyApp app;
    public RecyclerView itemsList;
    public boolean isDirect;
    public Toolbar toolbar;
    public ProgressBar itemsProgress;
    /**
     * loadItems sets isLoading to true; nothing in this class sets it back. Both flags go into the
     * saved state and are read back in onCreate.
     */
    public boolean isLoading = false, isLoaded = false;
    // Whether the last void request was carried out; cleared when its reply cannot be read.
    public boolean isCompleted = false;
    public Snackbar snackbar;
    public String snackbarText = "";
    public MTH transaction;
    public ProgressDialog progressDialog;
    /**
     * Taken from the optional "response" extra. fillDetails writes it into statusText last, so it
     * replaces the token text set earlier; with no such extra it stays null.
     */
    public String response;
    public FrameLayout profileLayout;
    /**
     * Both receivers are built once per activity instance. They are registered in onResume and
     * unregistered in onPause, so each pause must follow a matching resume.
     */
    public BroadcastReceiver connectivityReceiver = new SaleOrderNetworkReceiver(this);
    public BroadcastReceiver viewUpdateReceiver = new SaleOrderViewUpdateReceiver(this);


    public SaleOrderDetailsActivity() {
    }

    /**
     * These static forwarders let helper classes in app.merchant.callbacks, which only hold the
     * activity, reach its loading, views and dialog.
     */
    public static void requestItems(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        saleOrderDetailsActivity.loadItems();
    }

    public static View getNoItemExistsLayout(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.noItemExistsLayout;
    }

    public static View getNoItemFailedLayout(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.noItemFailedLayout;
    }

    public static View getNoItemLayout(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.noItemLayout;
    }

    public static ProgressBar getItemsProgress(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.itemsProgress;
    }

    public static ImageView getRefreshItemsImage(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.refreshItemsImage;
    }

    public static TextView getNoItemExistsText(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.noItemExistsText;
    }

    public static String getTag() {
        return TAG;
    }

    public static TextView getNoItemFailedText(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        return saleOrderDetailsActivity.noItemFailedText;
    }

    public static void dismissProgressDialogOf(SaleOrderDetailsActivity saleOrderDetailsActivity) {
        saleOrderDetailsActivity.dismissProgressDialog();
    }

    /**
     * A new dialog is made only when none is showing, so repeated calls never stack dialogs and
     * the first message stays until dismissed. The reference is kept across pauses and cleared
     * in onDestroy.
     */
    public final void showProgressDialog(String loadingMessage) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
        }
    }

    /**
     * Every body key, and every value except the session token, goes through app.encryptString;
     * the token value is sent as stored. The reply goes to SaleOrderVoidResponseListener, or to
     * SaleOrderDetailsErrorListener on failure, each of which is given this activity.
     */
    public final void cancelTransaction(int isDirect) {

        showProgressDialog(getString(R.string.cancelling_transaction));
        // Sends the same action that onResume registers viewUpdateReceiver for, so the views are
        // refreshed while the activity is between onResume and onPause.
        this.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMTHItemsReceiver"));
        Map<String, String> body = new HashMap<>();
        body.put(app.encryptString("userid"), app.encryptString(session.getUserId() + ""));
        body.put(app.encryptString("merchid"), app.encryptString(session.getMerchantId() + ""));
        // historyId comes from the record's retry-count field, which onCreate fills from the
        // "Mth_trans_id" extra.
        body.put(app.encryptString("historyId"), app.encryptString(transaction.getRetryCount() + ""));
        body.put(app.encryptString("isDirect"), app.encryptString(isDirect + ""));
        body.put(app.encryptString("token"), session.getSessionToken());
        // The "BasketId" int extra is used when present; otherwise the record's flags value is
        // used. For example, an extra of 12 is sent as the encrypted string "12".
        body.put(app.encryptString("basketId"), app.encryptString(getIntent().getIntExtra("BasketId", transaction.getFlags()) + ""));
        StringRequest request = RequestFactory.newMapBodyRequest(ApiUrls.azbVoidUrl, new SaleOrderVoidResponseListener(this), new SaleOrderDetailsErrorListener(this), body);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }


    /**
     * Colours the header and status from the record's channel and priority. Channel 4 turns the
     * profile area and toolbar red; otherwise a priority of 26 turns the status text red and the
     * toolbar green. The later channel 5 and channel 3 blocks each set the status colour again,
     * and the channel 3 if/else runs last, so its colour is the one that remains.
     */
    public final void fillDetails() {

        Log.d(getTag(), "fillDetails: " + transaction.getChannel()+"info");


        if (transaction != null) {
            fullTransactionDetailsText.setText(transaction.getToken());
            customerNameText.setText(transaction.getReference());
            Log.d("Trans Type", transaction.getChannel() + "   asdfasdf" + transaction.getSerialNumber() + transaction.getPriority());
            // Shows the fee with a plus sign; for example, a fee of 250.0 becomes "+250.0".
            amountText.setText(String.format("+%s", transaction.getFee()));

            if (transaction.getChannel() == 4) {
                profileLayout.setBackgroundColor(getResources().getColor(R.color.red));
                toolbar.setBackgroundColor(getResources().getColor(R.color.red));
            } else if (transaction.getPriority() == 26) {
                statusText.setTextColor(getResources().getColor(R.color.red));
                toolbar.setBackgroundColor(getResources().getColor(R.color.green));
            }


            if (transaction.getChannel() == 5) {
                profileLayout.setBackgroundColor(getResources().getColor(R.color.red));
                toolbar.setBackgroundColor(getResources().getColor(R.color.red));
                String failedMessage = getResources().getString(R.string.trans_failed) + response;
                statusText.setTextColor(getResources().getColor(R.color.red));
            } else {
                statusText.setTextColor(getResources().getColor(R.color.blue_welcome_page));
                statusText.setText(transaction.getToken());

            }
            if (transaction.getChannel() == 3) {
                profileLayout.setBackgroundColor(getResources().getColor(R.color.red));
                toolbar.setBackgroundColor(getResources().getColor(R.color.red));
                String failedMessage = getResources().getString(R.string.trans_failed) + response;
                statusText.setTextColor(getResources().getColor(R.color.red));
            } else {
                statusText.setTextColor(getResources().getColor(R.color.blue_welcome_page));
            }

        }
        statusText.setText(response);
    }


    /**
     * Builds a JSON object holding userid and historyId, where historyId is the record's serial
     * number as a string. It encrypts that JSON with the session key and sends it as {"data":
     * ...}. If a JSONException occurs, only the stack trace is printed and the request is still
     * queued with whatever the body holds. Replies go to SaleOrderItemsListener or
     * SaleOrderErrorListener.
     */
    public final void loadItems() {
        isLoading = true;
        this.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMTHItemsReceiver"));
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonBodyRequest = new JSONObject();

        try {
            jsonRequest.put("userid", session.getUserId());
            jsonRequest.put("historyId", transaction.getSerialNumber() + "");
            String data = app.encryptWithSessionKey(jsonRequest.toString());
            jsonBodyRequest.put("data", data);

            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String lang = AppUtils.getLanguageCode(this);
        String merchantUUID = session.getNewKeyAes();
        // encryptAndStore runs before getNewKeyRsa is read, so the request header takes the value
        // stored by this call.
        new RsaKeyEncryptor().encryptAndStore(merchantUUID, getApplication(), session.getSessionKey());
        String encryptedUUID = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.saleTranItemsUrl, new SaleOrderItemsListener(this), new SaleOrderErrorListener(this), jsonBodyRequest.toString(), lang, encryptedUUID, sessionToken);
                NetworkManager.getInstance().getRequestQueue().add(request);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView and before fillDetails or any click wiring, since those write
     * to the fields looked up here.
     */
    public final void bindViews() {
        fromBankImage = (ImageView) findViewById(R.id.ivFromBank);
        toBankImage = (ImageView) findViewById(R.id.ivToBank);
        transferDirectionImage = (ImageView) findViewById(R.id.ivTransferDirection);
        currencyImage = (ImageView) findViewById(R.id.ivCurrency);
        callButton = (ImageView) findViewById(R.id.ibCall);
        messageButton = (ImageView) findViewById(R.id.ibMessage);
        emailButton = (ImageView) findViewById(R.id.ibEmail);
        fromBankText = (TextView) findViewById(R.id.tvFromBank);
        toBankText = (TextView) findViewById(R.id.tvToBank);
        customerNameText = (TextView) findViewById(R.id.tvCustomerName);
        amountText = (TextView) findViewById(R.id.tvAmount);
        statusText = (TextView) findViewById(R.id.tvTransactionStatus);
        noItemFailedLayout = findViewById(R.id.llNoItemFailed);
        noItemLayout = findViewById(R.id.layoutNoItem);
        noItemFailedText = (TextView) findViewById(R.id.tvNoItemFailed);
        noItemExistsText = (TextView) findViewById(R.id.tvNoItemExists);
        refreshItemsImage = (ImageView) findViewById(R.id.ivRefreshItems);
        noItemExistsImage = (ImageView) findViewById(R.id.ivNoItemExists);
        profileLayout = (FrameLayout) findViewById(R.id.flProfileLayout);
        itemsProgress = (ProgressBar) findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        fullTransactionDetailsText = (TextView) findViewById(R.id.fullTransactionDetials);
        rootLayout = (CoordinatorLayout) findViewById(R.id.container);


        itemsList = (RecyclerView) findViewById(R.id.rvMTHItems);
        itemsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemsList.setItemAnimator(new DefaultItemAnimator());
        itemsList.addItemDecoration(new DividerItemDecoration(SaleOrderDetailsActivity.this, 1));
        // Tapping the failure layout retries through SaleOrderRetryClickListener.
        noItemFailedLayout.setOnClickListener(new SaleOrderRetryClickListener(this));
    }


    /**
     * finish() only schedules this activity's closing, so startActivity on the next line still
     * launches MainActivity.
     */
    public final void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        finish();
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        String callCircleCiMessage;
        callCircleCiMessage = getString(R.string.confirm_you_recieved) + transaction.getFee() + getString(R.string.afn_from) + transaction.getReference() + " Hesab.af";
        // Only the cancel button is handled. It sends 1 as isDirect when the isDirect field is set,
        // else 0.
        switch (v.getId()) {

            case R.id.btnCancelTransactions:
                cancelTransaction(isDirect ? 1 : 0);
                break;

        }
    }

    /**
     * The order matters here. The record is built from extras first; saved state then overrides
     * isDirect and the loading flags; session must be set before any loadItems call; and bindViews
     * must precede fillDetails and the click wiring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_sales_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            // Individual extras are copied into MTH fields under other names; for example,
            // "TotalPrice" goes into fee and "CustomerName" into reference. fillDetails then reads
            // those fields.
            transaction = new MTH();
            transaction.setSerialNumber(getIntent().getExtras().getInt("Id"));
            transaction.setTimestamp(getIntent().getExtras().getLong("TransDate"));
            transaction.setStatus(getIntent().getExtras().getInt("TotalItem"));
            transaction.setFee(getIntent().getExtras().getDouble("TotalPrice"));
            transaction.setReference(getIntent().getExtras().getString("CustomerName"));
            transaction.setRate(getIntent().getExtras().getDouble("TotalDiscount"));
            transaction.setChannel(getIntent().getExtras().getInt("Type"));
            transaction.setDescription(getIntent().getExtras().getString("FromAccount"));
            transaction.setReceipt(getIntent().getExtras().getString("ToAccount"));
            transaction.setRetryCount(getIntent().getExtras().getInt("Mth_trans_id"));
            transaction.setPriority(getIntent().getExtras().getInt("BasketId"));
            transaction.setTitle(getIntent().getExtras().getString("HeaderTitle"));
            transaction.setAmount(getIntent().getExtras().getDouble("HeaderPrice"));
            transaction.setPriority(getIntent().getExtras().getInt("BankId"));
            transaction.setToken(getIntent().getExtras().getString("Message"));
            transaction.setMaskedCard(getIntent().getExtras().getString("BNo"));
            transaction.setPayer(getIntent().getExtras().getString("BDesc"));
            transaction.setBalance(getIntent().getExtras().getDouble("BCommission"));
            // The Activities list (ActivityItemClickListener) sends the whole record as "mth".
            if (getIntent().hasExtra("mth")) {
                transaction = getIntent().getParcelableExtra("mth");
            }


        }
        getIntent().getBundleExtra("bundle");
        if (getIntent().hasExtra("isDirect")) {
            isDirect = getIntent().getBooleanExtra("isDirect", false);
        }

        if (getIntent().hasExtra("response")) {
            response = getIntent().getStringExtra("response");
        }
        Log.d(getTag(), "Response: " + response);

        // Saved values are applied after the intent extras, so on recreation the saved isDirect
        // replaces the one from the intent.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("mthItems");
            isDirect = savedInstanceState.getBoolean("isDirect");
            isLoading = savedInstanceState.getBoolean("isLoading");
            isLoaded = savedInstanceState.getBoolean("isLoaded");
        }
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        bindViews();
        fillDetails();

        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        findViewById(R.id.btnCancelTransactions).setOnClickListener(this);


        itemsAdapter = new SaleItemsAdapter(this);
        // Items are fetched only on a fresh start and only when isDirect is false; on recreation
        // the list comes from the saved bundle instead.
        if (savedInstanceState == null && !isDirect) {
            loadItems();
        }
        itemsList.setAdapter(itemsAdapter);
        // Built once, using snackbarText as it stands at this point, which is empty unless changed
        // earlier.
        snackbar = Snackbar.make(rootLayout, snackbarText, Snackbar.LENGTH_SHORT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button goes to MainActivity through openMainActivity instead of back-stack
        // navigation.
        if (item.getItemId() == android.R.id.home) {
            openMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(viewUpdateReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog and dropping the reference keeps it from outliving the activity's
        // window.
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Items are reloaded each time the activity comes back from stopped, unless it was opened as
     * direct.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!isDirect) {
            loadItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(viewUpdateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsMTHItemsReceiver"));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("mthItems", items);
        outState.putBoolean("isLoaded", isLoaded);
        outState.putBoolean("isLoading", isLoading);
        outState.putBoolean("isDirect", isDirect);
    }

    /**
     * Inner, non-static adapter that reads the outer items list on every call, so any change to
     * items must be followed by a notify call to show up.
     */
    public class SaleItemsAdapter extends RecyclerView.Adapter<SaleItemsAdapter.ItemViewHolder> {
        public LayoutInflater inflater;
        public Context context;

        public SaleItemsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.layout_list_item_activity_sales_items, parent, false));
            return viewHolder;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView itemNameText, priceText, itemCountText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemNameText = (TextView) itemView.findViewById(R.id.tvItemName);
                priceText = (TextView) itemView.findViewById(R.id.tvPrice);
                itemCountText = (TextView) itemView.findViewById(R.id.tvNumItems);
            }

            public void bind(MTHItem item) {
                itemNameText.setText(item.getBarcode());
                // Locale.ENGLISH keeps Western digits whatever language applyStoredLanguage set.
                priceText.setText(String.format(Locale.ENGLISH, "%s", item.getTotal()));
                // %d needs an integral pack size; for example, 3 is shown as "3 Items".
                itemCountText.setText(String.format(Locale.ENGLISH, "%d Items", item.getPackSize()));
            }
        }
    }
}
