/*
 * Shows the merchant's mini sales report as a list. onCreate builds the views and, on a fresh
 * start, calls loadSales. loadSales shows a blocking dialog, sets isLoading, broadcasts the
 * update-views action and queues an encrypted request whose reply and failure go to the
 * MiniReportSales listeners. The reports list is shared by the activity and its SalesAdapter,
 * which reads it on every count and bind. The list and the load flags survive recreation through
 * onSaveInstanceState. The update-views receiver is registered only between onStart and onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Report;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.merchant.callbacks.MiniReportSalesErrorListener;
import app.merchant.callbacks.MiniReportSalesReceiver;
import app.merchant.callbacks.MiniReportSalesUpdateViewsReceiver;
import app.merchant.callbacks.MiniReportSalesResponseListener;
import app.merchant.callbacks2.BooleanCallback;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniReportMerchantSales extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = MiniReportMerchantSales.class.getSimpleName();
    /**
     * Set to 1 on a fresh start and otherwise carried through the saved state, so it keeps its
     * value across rotation.
     */
    public int type;
    public LinearLayout miniReportHeader;
    public SalesAdapter adapter;
    public AuthPrefs session;
    public MyApp app;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public boolean networkListening;
    public BooleanCallback networkListener;
    public boolean loading = false;
    /**
     * Backs both the adapter and the saved state; setReports replaces the reference instead of
     * filling it, so every reader goes through getReports to see the current list.
     */
    public ArrayList<Report> reports = new ArrayList<>();
    public FrameLayout parentForRefresh;
    public ProgressDialog progressDialog;
    /**
     * Set to true as soon as loadSales starts; onStart uses it to re-show the dialog, and onCreate
     * uses it to resend after recreation.
     */
    public boolean isLoading = false;
    public boolean isLoaded = false;
    public boolean isShowingDialog = false;
    public boolean isNetworkConnected = false;
    public View layoutNoItem;
    public View layoutNoItemFailed;
    public View layoutNoItemExists;
    public TextView tvNoItemFailed;
    public TextView tvNoItemExists;
    public ImageView ivRefreshItems;
    public ImageView ivNoItemExists;
    public ProgressBar progressItems;
    public ArrayList<String> reportNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_report_merchant_sales);

        /**
         * Toolbar for Actionbar.
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.mini_report_merchant_sales));
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before loadSales or dismissProgress, since both touch swipeRefresh, which is
        // only assigned in initViews.
        initViews();

        // Checking data of activity if second time created.
        if (savedInstanceState != null) {
            // The keys must match the ones written in onSaveInstanceState; the parcelled list
            // replaces the empty initial one.
            reports = setReports(savedInstanceState.getParcelableArrayList("allActivities"));
            type = savedInstanceState.getInt("type");
            isLoaded = savedInstanceState.getBoolean("isLoaded");
            isLoading = savedInstanceState.getBoolean("isLoading");
        } else {
            type = 1;
        }

        // Load session and application instances.
        session = AuthPrefs.getInstance(this);
        app = MyApp.getAppInstance();

        networkListening = true;

        // A fresh start sends a request. A recreated activity shows the restored list and flags as
        // they stand, and sends the request again only if isLoading was saved as true.
        if (savedInstanceState == null) {
            if (getReports().size() < 1) {
                loadSales();
            } else {
                reports = setReports(getReports());
            }
        } else if (isLoading) {
            loadSales();
        }
    }


    /**
     * Handles toolbar menu selections; the home button goes back.
     *
     * @param item Selected menu item.
     * @return Result of the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // The home case still falls through, so the superclass result is returned for every item,
        // including home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On any event that will change configuration such an orientation or locale of
     * device, this method will be call before destroying activity and maintenance
     * data that will need after rebuilding activity.
     *
     * @param outState Bundle of data to maintenance
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same four keys that onCreate reads back, so renaming one side breaks
        // restoration.
        outState.putParcelableArrayList("allActivities", getReports());
        outState.putInt("type", type);
        outState.putBoolean("isLoaded", isLoaded);
        outState.putBoolean("isLoading", isLoading);
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set only when the running instance implements BooleanCallback; otherwise
        // it stays null and onNetworkChanged only logs.
        if (MiniReportMerchantSales.this instanceof BooleanCallback) {
            networkListener = (BooleanCallback) MiniReportMerchantSales.this;
        }

        // Uses the same action string that loadSales broadcasts, so each load reaches this
        // receiver while the activity is started.
        registerReceiver(updateViewsReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        // onStop dismissed any dialog, so a load still marked in progress gets a new dialog when
        // the screen comes back.
        if (isLoading) {
            showProgress(getString(R.string.loading_contents));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed and the reference cleared, so the next showProgress builds a new dialog.
        dismissProgress();
        progressDialog = null;
        networkListener = null;
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in matching lifecycle
        // methods.
        unregisterReceiver(updateViewsReceiver);
    }

    /**
     * For catch change of network connectivity and update views
     * according to changes.
     *
     * @param isConnected Boolean value that shows change of network connectivity
     */
    public void onNetworkChanged(boolean isConnected) {
        if (networkListener != null) {
            AppUtils.logDebug(TAG, "networkConnectionListener is listening");
            networkListener.onFlagChanged(isConnected);
        } else {
            AppUtils.logDebug(TAG, "networkConnectionListener is notListening");
        }
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        loadSales();
    }

    public final void showProgress(String message) {
        // A new dialog is built only when none is showing, so onStart and loadSales called
        // together never stack two dialogs. It is not cancelable, so it closes only through
        // dismissProgress.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(MiniReportMerchantSales.this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void loadSales() {

        showProgress(getString(R.string.loading_contents));

        isLoading = true;

        // Sent after isLoading is set, so a receiver reading the flag during this broadcast sees
        // true.
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        JSONObject uidObject = new JSONObject();

        JSONObject object = new JSONObject();
        try {
            // The plain JSON holds userid and merchantId, with merchantId turned into a string by
            // concatenation. It is encrypted with the session key and sent only as the "data"
            // field. If a put throws, the trace is printed and the request still goes out with
            // whatever object holds, possibly {}.
            uidObject.put("userid", session.getUserId());
            uidObject.put("merchantId",""+session.getMerchantId());
            String enStr = app.encryptWithSessionKey(uidObject.toString());
            object.put("data", enStr);
            AppUtils.logDebug(TAG, enStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String locale = AppUtils.getLanguageCode(this);
        // Runs before getNewKeyRsa is read, so the key sent with the request is the value in the
        // session after this call.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String keyRsa = session.getNewKeyRsa();
        String sid = session.getSessionToken();
        // The response and error listeners each hold this activity so they can update it when the
        // reply arrives.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.miniReportUrl, new MiniReportSalesResponseListener(this), new MiniReportSalesErrorListener(this), object.toString(), locale, keyRsa, sid);

        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    public final void dismissProgress() {
        // Both reply handlers call this, so a pull-to-refresh spinner also stops here.
        swipeRefresh.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Initializing fields
     */
    public final void initViews() {
        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        parentForRefresh = findViewById(R.id.parentForRefresh);

        recyclerView = findViewById(R.id.rvActivities);
        // Vertical, non-reversed list, one report per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SalesAdapter(this);
        recyclerView.setAdapter(adapter);
        miniReportHeader = findViewById(R.id.mini_report_header);

        layoutNoItem = findViewById(R.id.layoutNoItem);
        layoutNoItemFailed = findViewById(R.id.llNoItemFailed);
        tvNoItemFailed = findViewById(R.id.tvNoItemFailed);
        tvNoItemExists = findViewById(R.id.tvNoItemExists);
        ivRefreshItems = findViewById(R.id.ivRefreshItems);
        ivNoItemExists = findViewById(R.id.ivNoItemExists);
        progressItems = findViewById(R.id.progressItems);
        layoutNoItemExists = findViewById(R.id.llNoItemExists);
    }

    /**
     * Adapter for items of recycler view.
     * This class extends {@link RecyclerView.Adapter}
     */
    public class SalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;

        public SalesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads through getReports rather than a copy, so the count always matches the list
            // the activity holds at that moment.
            return getReports().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SalesItemViewHolder(inflater.inflate(R.layout.layout_item_mini_report, parent, false));
        }

        /**
         * Binding item with a position and a position with item
         *
         * @param holder   ViewHolder
         * @param position Position of item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Binding ViewHolder to an item and set that item to fields.
            SalesItemViewHolder itemHolder = (SalesItemViewHolder) holder;
            // Position indexes straight into the activity's list, so it must stay below
            // getItemCount.
            Report currentItem = getReports().get(position);
            // Checking to null value of item.
            if (currentItem != null) {
                // Setting data of the report to views of each item.
                itemHolder.getNameView().setText(currentItem.getTitle());
                // The unit price is taken from the report's url field and the quantity from its
                // content field.
                itemHolder.getPriceView().setText(currentItem.getUrl());
                itemHolder.getTotalNumView().setText(currentItem.getContent());
                // For example, url "12.5" and content "4" give 12.5 * 4.0 = 50.0, shown as "50.0".
                // content must be a whole-number string, because Integer.parseInt rejects "4.0"
                // with a NumberFormatException.
                Double price = Double.parseDouble(currentItem.getUrl());
                double quantity = Integer.parseInt(currentItem.getContent());
                itemHolder.getTotalPriceView().setText("" + price * quantity);
            }

        }

        private class SalesItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView, priceView, totalNumView, totalPriceView;

            public SalesItemViewHolder(View itemView) {
                super(itemView);
                this.nameView = itemView.findViewById(R.id.tvNameItem);
                this.priceView = itemView.findViewById(R.id.idPriceItem);
                this.totalNumView = itemView.findViewById(R.id.idTotalNumItem);
                this.totalPriceView = itemView.findViewById(R.id.idTotalPrice);

            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getPriceView() {
                return priceView;
            }

            public TextView getTotalNumView() {
                return totalNumView;
            }

            public TextView getTotalPriceView() {
                return totalPriceView;
            }

        }
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    /**
     * Swaps the reference and returns the new list, which callers assign back to reports.
     */
    public ArrayList<Report> setReports(ArrayList<Report> reports) {
        this.reports = reports;
        return this.reports;
    }

    /* *************************************************
     * **************** Local Receivers **************
     * *************************************************
     */

    /**
     * Receiver of the update-views broadcast, registered while the activity is started.
     */
    public BroadcastReceiver updateViewsReceiver = new MiniReportSalesUpdateViewsReceiver(this);

    public BroadcastReceiver networkReceiver = new MiniReportSalesReceiver(this);

}
