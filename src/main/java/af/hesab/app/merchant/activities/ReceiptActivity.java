/*
 * Shows the line items of one receipt, chosen by the transId intent extra, in a vertical list, and
 * fetches them from the server. onCreate wires the views and adapter, then on a fresh start calls
 * sendReceiptRequest. That call sets loading, broadcasts the update-views action and queues an
 * encrypted request whose listeners are handed this activity. The public fields and static
 * accessors are the state that those listeners and the two broadcast receivers read and change,
 * such as the loading and loaded flags and the empty or failed views. Receivers live from onResume
 * to onPause, and the loaded items survive recreation through the saved instance state.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.common.DividerDecoration;
import app.common.RecyclerItemTouchListener;
import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.ReceiptErrorListener;
import app.merchant.callbacks.ReceiptHistoryResponseListener;
import app.merchant.callbacks.ReceiptItemClickListener;
import app.merchant.callbacks.ReceiptNetworkReceiver;
import app.merchant.callbacks.ReceiptStateReceiver;
import af.hesab.app.merchant.model.MTH;
import af.hesab.app.merchant.model.MTHItem;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "unused"})
public class ReceiptActivity extends AppCompatActivity {
    public static final String TAG = "ReceiptActivity";

    // Id of the transaction whose receipt is loaded. It stays 0 when the launching intent has no
    // transId extra, and it is sent as transHistoryId in the request body.
    public long transId = 0;
    public MTH receipt = null;

    public MyApp app;
    public AuthPrefs session;

    public RecyclerView recyclerView;
    public ReceiptAdapter adapter;
    // Backing list for the adapter, which reads this field directly at bind time. onCreate may
    // replace it with the list restored from the saved state, and onSaveInstanceState stores it.
    public ArrayList<MTHItem> items = new ArrayList<>();

    public ProgressDialog progressDialog;

    public String[] itemNames = {
            "Apple MacBook Pro",
            "Apple MacBook Air",
            "Apple Mac Pro",
            "Apple iMac",
    };

    /**
     * snackbar that shows the network status
     */
    public Snackbar snackbar;
    // Tracks whether the network snackbar is on screen; outside code reaches it through
    // isSnackbarShown and setSnackbarShown.
    public boolean snackbarShown = false;

    public View layoutNoItem;
    public View noItemFailedLayout;
    public View noItemExistsLayout;
    public TextView noItemFailedText;
    public TextView noItemExistsText;
    public ImageView refreshItemsIcon;
    public ImageView noItemExistsIcon;
    public ProgressBar progressItems;

    // This class only ever sets it to true, in sendReceiptRequest; setLoading is the accessor for
    // changing it from outside.
    public boolean loading = false;
    // Set once a reply has been handled, so the state receiver can tell an empty result from a
    // failed load.
    public boolean loaded = false;

    /**
     * receives the update views broadcast
     */
    public BroadcastReceiver updateViewsReceiver = new ReceiptStateReceiver(this);

    /**
     * keep networkStatus status and check for changes
     */
    public String networkStatus = "";
    // Gets connectivity-change broadcasts only while registered, between onResume and onPause; the
    // status text that onNetworkChanged builds is kept in networkStatus.
    public BroadcastReceiver connectivityReceiver = new ReceiptNetworkReceiver(this);

    /*
     * static accessors for the state of this activity
     */
    public static boolean isLoading(ReceiptActivity activity) {
        return activity.loading;
    }

    // The setters return the value they store, so a caller can assign and test in one expression.
    public static boolean setLoading(ReceiptActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static boolean isDataLoaded(ReceiptActivity activity) {
        return activity.loaded;
    }

    public static boolean setLoaded(ReceiptActivity activity, boolean loaded) {
        activity.loaded = loaded;
        return loaded;
    }

    public static boolean isSnackbarShown(ReceiptActivity activity) {
        return activity.snackbarShown;
    }

    public static boolean setSnackbarShown(ReceiptActivity activity, boolean shown) {
        activity.snackbarShown = shown;
        return shown;
    }

    public static View getLayoutNoItem(ReceiptActivity activity) {
        return activity.layoutNoItem;
    }

    public static ProgressBar getProgressItems(ReceiptActivity activity) {
        return activity.progressItems;
    }

    public static View getNoItemExistsLayout(ReceiptActivity activity) {
        return activity.noItemExistsLayout;
    }

    public static View getNoItemFailedLayout(ReceiptActivity activity) {
        return activity.noItemFailedLayout;
    }

    public static ImageView getRefreshItemsIcon(ReceiptActivity activity) {
        return activity.refreshItemsIcon;
    }

    public static String getTag() {
        return TAG;
    }

    public static TextView getNoItemExistsText(ReceiptActivity activity) {
        return activity.noItemExistsText;
    }

    public static TextView getNoItemFailedText(ReceiptActivity activity) {
        return activity.noItemFailedText;
    }

    // Starts a fresh fetch, which also sets loading and broadcasts the update-views action before
    // the request is queued.
    public static void reloadReceipts(ReceiptActivity activity) {
        activity.sendReceiptRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        /*
         * hook toolbar to this page and show back button on it
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ReceiptActivity.this.setSupportActionBar(toolbar);
        if (ReceiptActivity.this.getSupportActionBar() != null) {
            ReceiptActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra, transId keeps its 0 default; the 0 passed to getLongExtra is the same
        // fallback.
        if (getIntent().hasExtra("transId")) {
            transId = getIntent().getLongExtra("transId", 0);
        }
        AppUtils.logDebug(TAG, "transId: " + transId);

        // On recreation, the list saved under mthItems replaces the empty one, and the request at
        // the end of onCreate is skipped. A rotation therefore shows the saved items without a new
        // network call.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mthItems")) {
                items = savedInstanceState.getParcelableArrayList("mthItems");
            }
        }

        /*
         * Setup general shared preferences for this application
         */
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);

        // Must run before the adapter setup below, because it assigns recyclerView; calling
        // setAdapter first would hit a null field.
        initViews();

        /*
         * Setup the list
         */
        adapter = new ReceiptAdapter(this);
        // The adapter reads the activity's items field each time it binds, so whatever list items
        // holds is what the rows show.
        recyclerView.setAdapter(adapter);

        /*
         * handle touches on the list items
         */
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new ReceiptItemClickListener(this)));

        /*
         * send receipt request if it's a fresh start
         */
        if (savedInstanceState == null) {
            sendReceiptRequest();
        }
    }

    /**
     * This method changes the menu items font
     *
     * @param mi   menu item
     * @param font font type
     */
    public final void applyMenuFont(MenuItem mi, Typeface font) {
        // Spans the whole title, from 0 to its length, with inclusive ends so that text inserted
        // at either edge keeps the font.
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new AllerTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receipt, menu);

        Typeface font;
        // Resources.getFont exists only from API 26; older devices load the same font through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            font = getResources().getFont(R.font.aller_rg);
        } else {
            font = ResourcesCompat.getFont(this, R.font.aller_rg);
        }

        for (int i = 0; i < menu.size(); i++) {
            applyMenuFont(menu.getItem(i), font);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String message;

        // Print, SMS and email only show a toast and consume the event by returning true. Home
        // runs onBackPressed and still passes the item to super.
        switch (item.getItemId()) {
            case R.id.iPrint:
                message = "Printing";
                break;
            case R.id.iMessage:
                message = "Sending SMS";
                break;
            case R.id.iEmail:
                message = "Sending Email";
                break;
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registerReceiver calls in onResume. unregisterReceiver throws for a
        // receiver that is not registered, so the two methods must stay matched.
        unregisterReceiver(updateViewsReceiver);
        unregisterReceiver(connectivityReceiver);
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
         * listen for the update views broadcast
         */
        IntentFilter intent = new IntentFilter("af.hesab.app.merchant.updateViewsReceiptReceiver");
        // This action string is the one sendReceiptRequest broadcasts, so a request start reaches
        // the state receiver while the activity is resumed.
        registerReceiver(updateViewsReceiver, intent);

        /*
         * listen for connectivity changes
         */
        IntentFilter networkIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, networkIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves items under mthItems, the key onCreate looks for when restoring.
        super.onSaveInstanceState(outState);

        /*
         * save the loaded ArrayList of MTHItem
         */
        outState.putParcelableArrayList("mthItems", items);
    }

    /**
     * create views and app requirements on this
     */
    public final void initViews() {

        // Looks up the empty-state, failure and progress views that the static getters hand out to
        // other classes.
        noItemFailedLayout = findViewById(R.id.llNoItemFailed);
        layoutNoItem = findViewById(R.id.layoutNoItem);
        noItemFailedText = (TextView) findViewById(R.id.tvNoItemFailed);
        noItemExistsText = (TextView) findViewById(R.id.tvNoItemExists);
        refreshItemsIcon = (ImageView) findViewById(R.id.ivRefreshItems);
        noItemExistsIcon = (ImageView) findViewById(R.id.ivNoItemExists);
        progressItems = (ProgressBar) findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        // The CoordinatorLayout is kept only as the parent for the network snackbar created at the
        // end of this method.
        CoordinatorLayout container = (CoordinatorLayout) findViewById(R.id.container);

        /*
         * create the recyclerView
         */
        recyclerView = (RecyclerView) findViewById(R.id.rvReceipts);
        // A vertical, non-reversed layout with default animations and a divider between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerDecoration(this, RecyclerView.VERTICAL));

        /*
         * create configuration to show message
         * when Internet is going to connected or disconnected
         */
        snackbar = Snackbar.make(container, networkStatus, Snackbar.LENGTH_SHORT);
    }

    // Adapter over the outer activity's items list, with one row per MTHItem showing its barcode
    // and its total.
    public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ItemViewHolder> {

        /**
         * inflate each item view
         */
        public LayoutInflater inflater;

        /**
         * Receipt adapter constructor
         *
         * @param context takes its context to retrieve cell item views
         */
        public ReceiptAdapter(Context context) {
            // The inflater comes from the context passed in, which is the activity in onCreate.
            inflater = LayoutInflater.from(context);
        }

        /**
         * inflate each item view layout and create ViewHolder
         *
         * @param viewGroup receipt parent
         * @param position  receipt position
         * @return ReceiptAdapter.ItemViewHolder
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            //each item view
            View view = inflater.inflate(R.layout.layout_list_item_receipt, viewGroup, false);
            // The int argument named position is the view type in RecyclerView's contract; with a
            // single row layout it plays no part.
            return new ItemViewHolder(view);

        }

        /**
         * bind each item data
         * @param itemViewHolder each item
         * @param position item position
         */
        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
            // Guards against a null list or a position outside it, leaving the row as it was
            // instead of throwing.
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }

            itemViewHolder.bind(items.get(position));
        }

        /**
         * get the size of the items
         * @return int size
         */
        @Override
        public int getItemCount() {
            // A null list counts as empty, matching the guard in onBindViewHolder.
            return items == null ? 0 : items.size();
        }

        /**
         * This is the main receipt item which shows the name and price of each item
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView itemName;
            public TextView price;

            /**
             * create and find each view
             * @param itemView each item view
             */
            public ItemViewHolder(View itemView) {
                super(itemView);

                itemName = (TextView) itemView.findViewById(R.id.tvItemName);
                price = (TextView) itemView.findViewById(R.id.tvPrice);
            }

            /**
             * set each item text to corresponding item
             * @param item MTHItem
             */
            public void bind(MTHItem item) {
                // The name column is filled with the item's barcode.
                itemName.setText(item.getBarcode());
                // Locale.ENGLISH keeps a dot as the decimal separator and Western digits whatever
                // the device language. A total of 12.5 shows as 12.50, and 3.456 as 3.46.
                price.setText(String.format(Locale.ENGLISH, "%.2f", item.getTotal()));
            }
        }
    }

    /**
     * this method handle network changes and notify user when connection changed
     * @param connected networkStatus status
     */
    public void onNetworkChanged(boolean connected) {
        // The status text is rebuilt and put on the snackbar on every call. The toast and snackbar
        // appear only when connected differs from the state stored in the session, which is then
        // updated.
        String connection = connected ? getString(R.string.connection) : getString(R.string.network_avilable);
        Log.d(TAG, "onReceive: " + connection);
        networkStatus = getString(R.string.network_status) + connection;
        snackbar.setText(networkStatus);
        // Example: with true stored, a call with false stores false, toasts, and shows an
        // indefinite snackbar that stays until dismissed or replaced. A second false call only
        // refreshes the text, and reconnecting shows a short snackbar.
        if (session.isConnected() != connected) {
            session.setConnected(connected);
            Toast.makeText(app, connection, Toast.LENGTH_SHORT).show();
            if (connected) {
                snackbar.setDuration(Snackbar.LENGTH_SHORT);
            } else {
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            }
            snackbar.show();
        }
    }


    // requests are done here

    /**
     * this method send requests to get Receipt from remote server
     */
    public final void sendReceiptRequest() {
        // Set before the broadcast so the state receiver sees the loading state when it updates
        // the views.
        loading = true;
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsReceiptReceiver"));

        Map<String, String> params = new HashMap<>();
        params.put(app.encryptString("userid"), app.encryptString("" + session.getUserId()));
        params.put(app.encryptString("merchid"), app.encryptString("" + session.getMerchantId()));
        params.put(app.encryptString("transId"), app.encryptString("" + transId));
        params.put(app.encryptString("token"), session.getSessionToken());

        // jsonObject holds the plain request fields; its text is encrypted with the session key
        // and placed as the data field of dataObject, which becomes the body.
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("transHistoryId", transId);
            String data = app.encryptWithSessionKey(jsonObject.toString());
            dataObject.put("data", data);
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lang = AppUtils.getLanguageCode(this);
        // Runs before session.getNewKeyRsa() is read on the next line, so anything it stores is seen
        // by that call.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        // The RSA key read here and the session token are passed to the request factory along with
        // the body and the language code.
        String rsakey = session.getNewKeyRsa();
        String aesKey = session.getSessionToken();

        // Replies go to ReceiptHistoryResponseListener and errors to ReceiptErrorListener, and
        // both are given this activity.
        StringRequest jsonObjectRequest =
                RequestFactory.newMerchantUploadRequest(ApiUrls.getReceiptsUrl,
                        new ReceiptHistoryResponseListener(this),
                        new ReceiptErrorListener(this),
                        dataObject.toString(), lang, rsakey, aesKey);

        // Access the RequestQueue through your singleton class.
        NetworkManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

}
