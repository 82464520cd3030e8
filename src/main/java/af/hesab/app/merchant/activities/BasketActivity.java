/*
 * Shows a basket kept in a local database as a list whose rows can be swiped, have their price
 * edited or be removed, and sends that basket to the server at checkout. onCreate binds the views,
 * takes the item list from the saved state or reloads it from BasketDatabase, and then asks the
 * server for the user's linked bank accounts. Server replies, broadcasts and clicks are handled by
 * separate callback, receiver and listener classes, each built with this activity, which read and
 * change its public fields. The items list is the shared state: the adapter, updateTotalPrice and
 * processCheckout all read it. Each database access opens basketDb and closes it again afterwards.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.basket.BasketDatabase;
import app.merchant.callbacks.BasketActionReceiver;
import app.merchant.callbacks.BasketDecreaseQuantityListener;
import app.merchant.callbacks.BasketEditorActionListener;
import app.merchant.callbacks.BasketErrorCallback;
import app.merchant.callbacks.BasketCheckoutErrorCallback;
import app.merchant.callbacks.BasketIncreaseQuantityListener;
import app.merchant.callbacks.BasketItemMenuListener;
import app.merchant.callbacks.BasketItemRemovedReceiver;
import app.merchant.callbacks.BasketItemViewClickListener;
import app.merchant.callbacks.BasketLinkMerchantClickListener;
import app.merchant.callbacks.BasketQuantityClickListener;
import app.merchant.callbacks.BasketRefreshReceiver;
import app.merchant.callbacks.BasketResponseCallback;
import app.merchant.callbacks.BasketStateReceiver;
import app.merchant.callbacks.BasketSubmitCallback;
import app.merchant.callbacks.BasketToggleClickListener;
import app.merchant.callbacks.BasketUiReceiver;
import app.merchant.callbacks.CheckoutClickListener;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RsaKeyEncryptor;
import af.hesab.app.merchant.common.SelectionState;
import app.json.RequestFactory;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.BasketItem;
import app.network.ApiUrls;
import app.network.NetworkManager;
import af.hesab.app.merchant.view.SwipeRevealLayout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.os.Build;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and helpers are public so the separate listener, receiver and callback classes that get
 * this activity can reach them.
 */
public class BasketActivity extends AppCompatActivity
        implements
        View.OnClickListener {
    public static final String TAG = BasketActivity.class.getSimpleName();
    public TextView titleView;
    public ImageView refreshButton;
    public ImageView noItemIcon;
    public TextView noItemFailedView;
    public TextView noItemExistsView;
    public View failedLayout;
    public View noItemLayout;
    public View noItemExistsLayout;
    public ProgressBar itemsProgress;
    public RecyclerView basketList;
    public TextView itemCountView;
    public TextView totalPriceView;
    public Button checkoutButton;

    public BasketDatabase basketDb;
    public AuthPrefs userSession;
    public MyApp app;
    /**
     * The adapter, the totals and checkout all read this list. Reload, clear and restore replace
     * the whole list rather than changing it in place, and the inner adapter reads the field again
     * on each call, so it always sees the current list.
     */
    public ArrayList<BasketItem> items = new ArrayList<>();
    public ItemAdapter adapter;
    public InputMethodManager inputManager;
    /**
     * Set when a bank account request starts. While true, requestBankAccounts sends nothing. It is
     * not saved, because a pending response reaches the old instance; a recreated screen asks again.
     */
    public boolean waitingForAccounts = false;
    /**
     * Saved and restored with bankAccounts under "areBankAccountsLoaded" and "myBankAccounts", so
     * a recreated screen keeps the accounts it already has.
     */
    public boolean accountsLoaded = false;
    public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();
    public ProgressDialog progressDialog;

    /**
     * Rebuilt from zero on each updateTotalPrice call, so it never adds up across calls.
     */
    public double basketTotal = 0.0;
    /**
     * reloadBasketItems sets both flags and then broadcasts the update-views action, so the state
     * receiver can tell loading, loaded and failed apart. Both are saved across recreation.
     */
    public boolean loading = false;
    public boolean loaded = false;

    /**
     * Each receiver holds this activity. Four of them (account request, clear basket, update
     * views, item removed) are registered in onStart and unregistered in onStop, so they only get
     * broadcasts while the screen is started.
     */
    public BroadcastReceiver itemRemovedReceiver = new BasketItemRemovedReceiver(this);
    public BroadcastReceiver basketReceiver = new BasketRefreshReceiver(this);
    public BroadcastReceiver updateViewsReceiver = new BasketStateReceiver(this);
    public BroadcastReceiver clearBasketReceiver = new BasketActionReceiver(this);
    public BroadcastReceiver accountsRequestReceiver = new BasketUiReceiver(this);


    /**
     * If a dialog is already showing, nothing changes and the new message is dropped. For example,
     * a checkout started while the bank-account dialog is still up keeps the "loading accounts"
     * text. Otherwise a new dialog is built that the user cannot cancel.
     */
    public final void showProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // 0: no accounts, 3: banks 26 and 30 both linked, 1: only bank 30, 2: otherwise
    public final int computeAccountMode(ArrayList<LinkedBankAccount> bankAccounts) {

        if (bankAccounts == null || bankAccounts.isEmpty())
            return 0;

        boolean hasBank26 = false;
        boolean hasBank30 = false;
        for (LinkedBankAccount account : bankAccounts) {
            if (account.getBank().getCode() == 26) {
                hasBank26 = true;
                break;
            }
        }
        for (LinkedBankAccount account : bankAccounts) {
            if (account.getBank().getCode() == 30) {
                hasBank30 = true;
                break;
            }
        }

        if (hasBank26 && hasBank30)
            return 3;
        else if (hasBank30)
            return 1;
        else
            return 2;
    }

    /**
     * Resets the stored basket id to 0 and empties the database. It then reloads items from the
     * database, so the list matches what is stored. Totals and the count are refreshed before the
     * adapter redraws. The count comes from the app object, not from this list.
     */
    public final void clearBasketItems() {
        userSession.setBasketId(0L);
        basketDb.open();
        basketDb.deleteAll();
        items = basketDb.getAll();

        updateTotalPrice();
        updateItemCount();
        adapter.notifyDataSetChanged();
        AppUtils.logDebug(TAG, "Size after basket clear: " + items.size());
        basketDb.close();
    }

    /**
     * A raw adapter, so rows are cast to ItemViewHolder when bound. It reads the outer items field
     * on every call. selectionState keeps track of which rows are swiped open and is written to
     * and read from the instance-state bundle.
     */
    public class ItemAdapter
            extends RecyclerView.Adapter {
        public LayoutInflater inflater;
        public final SelectionState selectionState;
        public BasketActivity activity = BasketActivity.this;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            selectionState = new SelectionState();
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the RecyclerView shows no rows instead of
            // failing.
            if (items == null)
                return 0;
            else
                return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // When the list is null or the position is out of range, the holder keeps whatever it
            // showed before.
            if (items == null || position < 0 || position >= items.size())
                return;

            BasketItem item = items.get(position);

            // The swipe state is keyed by the adapter position written as a decimal string, such
            // as "2". It therefore follows the row's position, not the item in it.
            selectionState.bind(itemViewHolder.swipeLayout, String.format(Locale.ENGLISH, "%d", holder.getAdapterPosition()));
            itemViewHolder.bind(item, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.layout_list_item_basket, viewGroup, false);
            return new ItemViewHolder(view);
        }

        public void restoreState(Bundle savedInstanceState) {
            selectionState.restoreStates(savedInstanceState);
        }

        public void saveState(Bundle outState) {
            selectionState.saveStates(outState);
        }

        public class ItemViewHolder
                extends RecyclerView.ViewHolder {
            public SwipeRevealLayout swipeLayout;
            public TextView totalPriceView, nameView;
            public ImageView increaseButton, decreaseButton, doneButton, moreButton;
            public TextView currencyView, priceView, amountView;
            public EditText priceInput;
            public LinearLayout priceLayout;

            /**
             * Edit mode belongs to the holder, not to the item. A recycled holder keeps its flag
             * until commitPrice clears it.
             */
            public boolean editing;
            public ItemAdapter adapter = ItemAdapter.this;

            public ItemViewHolder(View itemView) {
                super(itemView);
                swipeLayout = itemView.findViewById(R.id.swipe_layout);
                totalPriceView = itemView.findViewById(R.id.tvTotalItemPrice);
                nameView = itemView.findViewById(R.id.tvItemName);

                decreaseButton = itemView.findViewById(R.id.ivDecrease);
                increaseButton = itemView.findViewById(R.id.ivIncrease);
                doneButton = itemView.findViewById(R.id.ivDone);

                currencyView = itemView.findViewById(R.id.tvCurrency);
                priceView = itemView.findViewById(R.id.tvPrice);
                priceInput = itemView.findViewById(R.id.etPrice);

                amountView = itemView.findViewById(R.id.tvAmount);
                priceLayout = itemView.findViewById(R.id.layoutPrice);

                moreButton = itemView.findViewById(R.id.ivMore);
            }

            /**
             * The getters are shown as they are used: getSortOrder as the count, getTax as the
             * editable price and getDiscount as the row total. New listeners are attached on each
             * bind, so each one holds the position from its latest bind.
             */
            public void bind(BasketItem item, final int position) {
                if (item == null)
                    return;

                nameView.setText(item.getTitle());
                amountView.setText(String.format(Locale.ENGLISH, "%d", item.getSortOrder()));
                priceView.setText(String.format(Locale.ENGLISH, "%s", item.getTax()));
                priceInput.setText(String.format(Locale.ENGLISH, "%s", item.getTax()));
                // For example, sortOrder 3 and discount 150.0 give " x 3 = AFN 150.0". %s prints
                // the double the way Double.toString does.
                totalPriceView.setText(String.format(Locale.ENGLISH, " x %d = AFN %s", item.getSortOrder(), item.getDiscount()));

                increaseButton.setOnClickListener(new BasketIncreaseQuantityListener(this, item, position));
                decreaseButton.setOnClickListener(new BasketDecreaseQuantityListener(this, item, position));
                moreButton.setOnClickListener(new BasketItemViewClickListener(this, position));

                priceView.clearFocus();
                priceLayout.setOnClickListener(new BasketToggleClickListener(this));
                doneButton.setOnClickListener(new BasketQuantityClickListener(this, item, position));
                priceInput.setOnEditorActionListener(new BasketEditorActionListener(this, item, position));
            }

            /**
             * Does nothing unless the row is in edit mode. Empty or non-numeric input leaves the
             * stored price unchanged but still ends edit mode.
             */
            public final void commitPrice(BasketItem item, int position) {
                if (editing) {
                    hideSoftKeyboard();
                    // The text is trimmed and only parsed when AppUtils.isNumber accepts it. For
                    // example, " 12.5 " becomes a tax of 12.5 and the price view shows "12.5".
                    String strPrice = priceInput.getText().toString().trim();
                    if (AppUtils.isNumber(strPrice)) {
                        item.setTax(Double.parseDouble(strPrice));
                        priceView.setText(String.format(Locale.ENGLISH, "%s", item.getTax()));
                        try {
                            basketDb.open();
                            long itemUpdated = basketDb.update(item);
                            // This has to run before close, because replaceItemAt reads the row
                            // back from the open database.
                            replaceItemAt(position, item);
                            AppUtils.logDebug(TAG, "Items updated: " + itemUpdated);
                            basketDb.close();
                        } catch (SQLException e) {
                            AppUtils.logDebug(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    editing = false;
                    // Switches the row back to display mode after editing, whether or not the
                    // price was saved.
                    refreshEditState();
                }
            }

            /**
             * Switches between two looks. Edit mode shows an orange frame, the input field and the
             * done button. Display mode shows a green frame and the plain price view.
             * Context.getColor(int) only exists from API 23, so older devices go through
             * Resources.getColor.
             */
            public final void refreshEditState() {
                if (editing) {
                    priceLayout.setBackgroundResource(R.drawable.tv_bg_orange);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        currencyView.setTextColor(getColor(R.color.orange));
                    else
                        currencyView.setTextColor(getResources().getColor(R.color.orange));

                    priceView.setVisibility(View.GONE);
                    priceInput.setVisibility(View.VISIBLE);

                    doneButton.setVisibility(View.VISIBLE);
                    priceInput.setFocusable(true);
                    priceInput.setFocusableInTouchMode(true);

                } else {
                    priceLayout.setBackgroundResource(R.drawable.tv_bg_green_filled);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        currencyView.setTextColor(getColor(R.color.white));
                    else
                        currencyView.setTextColor(getResources().getColor(R.color.white));

                    doneButton.setVisibility(View.GONE);
                    priceInput.setVisibility(View.GONE);
                    priceView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Stores the copy read back from the database by product code, not the object passed
             * in, so the row shows what was actually saved. basketDb must be open and position
             * must be in range. Only this row is redrawn and the basket total is recomputed; the
             * item count is left as it is.
             */
            public final void replaceItemAt(int position, BasketItem replacement) {
                items.set(position, basketDb.getItem(replacement.getProductCode()));
                adapter.notifyItemChanged(position);
                updateTotalPrice();
            }


            /**
             * The popup is anchored to the row's more button. BasketItemMenuListener gets this
             * holder and the row position to act on the chosen entry.
             */
            public void showItemMenu(final View anchor, final int position) {
                android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(BasketActivity.this, anchor);
                popupMenu.getMenuInflater().inflate(R.menu.menu_baseket, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new BasketItemMenuListener(this, position));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getResources().getFont(R.font.aller_rg);
                } else {
                    ResourcesCompat.getFont(BasketActivity.this, R.font.aller_rg);
                }

                for (int i = 0; i < popupMenu.getMenu().size(); i++) {
                    popupMenu.getMenu().getItem(i);
                }
                popupMenu.show();
            }
        }
    }

    /**
     * Only acts when the context is an Activity. Its decor view becomes focusable with
     * FOCUS_BEFORE_DESCENDANTS, so the root view takes focus before any child such as a row's
     * price input.
     */
    public final void makeWindowFocusable(Context context) {
        if (Activity.class.isAssignableFrom(context.getClass())) {
            ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            if (rootView != null) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        }
    }

    /**
     * The number comes from the app object, not from items.size(), so it can be refreshed without
     * reloading the list.
     */
    public final void updateItemCount() {
        long count = app.getBasketItemCount();
        Log.d("Number", count + "");
        itemCountView.setText(String.format(Locale.ENGLISH, "%d", count));
    }

    /**
     * Adds up getDiscount over the items that are not null. For example, rows of 100.0 and 50.5
     * show "AFN 150.5", and an empty or null list shows "AFN 0.0".
     */
    public final void updateTotalPrice() {
        basketTotal = 0;
        if (items != null) {
            for (BasketItem item : items) {
                if (item != null)
                    basketTotal += item.getDiscount();
            }
        }

        totalPriceView.setText(String.format(Locale.ENGLISH, "AFN %s", basketTotal));
    }

    @Override
    public void onClick(View view) {
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        // The stored language is applied before setContentView, so the layout is inflated after
        // the language change.
        app.applyStoredLanguage();

        setContentView(R.layout.activity_basket);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The database, session and input manager are set up before bindViews and before any code
        // that uses them.
        basketDb = new BasketDatabase(this);
        userSession = AuthPrefs.getInstance(this);
        inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        bindViews();

        titleView.setText(R.string.title_activity_basket);

        // Saved state is used only when the item list was stored. The loading flags and bank
        // accounts come back from the same bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("BasketItems")) {
                items = savedInstanceState.getParcelableArrayList("BasketItems");
                loading = savedInstanceState.getBoolean("isLoading");
                loaded = savedInstanceState.getBoolean("isLoaded");
                accountsLoaded = savedInstanceState.getBoolean("areBankAccountsLoaded");
                bankAccounts = savedInstanceState.getParcelableArrayList("myBankAccounts");
            }
        }
        // The adapter is created after items has been restored, so the first layout shows the
        // restored list.
        adapter = new ItemAdapter(this);
        basketList.setAdapter(adapter);
        totalPriceView.setOnClickListener(this);

        // Only a fresh start reads from the database. A recreated screen shows the saved list
        // instead.
        if (savedInstanceState == null)
            reloadBasketItems();

        updateTotalPrice();
        makeWindowFocusable(this);
        updateItemCount();

        checkoutButton.setOnClickListener(new CheckoutClickListener(this));

        requestBankAccounts();
    }

    /**
     * Sends the update-views broadcast before and after the read, so receivers see loading first
     * and then the result. On SQLException both flags go false, which marks the load as failed
     * rather than as an empty basket.
     */
    public final void reloadBasketItems() {
        loading = true;
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
        try {
            basketDb.open();
            items = basketDb.getAll();
            loading = false;
            loaded = true;
            sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
            AppUtils.logDebug(TAG, "Basket Size: " + items.size());
            basketDb.close();
        } catch (SQLException e) {
            loaded = false;
            loading = false;
            sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The server payload is {"userid": ...}, encrypted with the session key and wrapped as
     * {"data": ...}. BasketResponseCallback and BasketErrorCallback handle the reply. In this
     * class the flag only ever goes from false to true.
     */
    public final void requestBankAccounts() {
        if (!waitingForAccounts) {
            waitingForAccounts = true;
            showProgress(getString(R.string.loading_bank_accounts));

            // Notify receiver to update views...
            sendBroadcast(new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));

            JSONObject data = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                data.put("userid", userSession.getUserId());
                String dataString = app.encryptWithSessionKey(data.toString());
                jsonObject.put("data", dataString);
                AppUtils.logDebug(TAG, dataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String language = AppUtils.getLanguageCode(this);
            // encryptAndStore runs before getNewKeyRsa is read. processCheckout repeats the same
            // order before its own request.
            new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
            String key = userSession.getNewKeyRsa();
            String authorization = userSession.getSessionToken();

            StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl,
                    new BasketResponseCallback(this),
                    new BasketErrorCallback(this),
                    jsonObject.toString(), language, key, authorization);

            NetworkManager.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * The keys here must match the ones onCreate reads. The adapter also writes its swipe states
     * into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelableArrayList("BasketItems", items);
        savedInstanceState.putBoolean("isLoading", loading);
        savedInstanceState.putBoolean("isLoaded", loaded);
        savedInstanceState.putBoolean("areBankAccountsLoaded", accountsLoaded);
        savedInstanceState.putParcelableArrayList("myBankAccounts", bankAccounts);

        if (adapter != null)
            adapter.saveState(savedInstanceState);
    }

    /**
     * This runs after onCreate has built the adapter, so the swipe states go into the adapter that
     * already exists.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (adapter != null)
            adapter.restoreState(savedInstanceState);
    }

    /**
     * Registration is paired with the unregister calls in onStop. Adding a receiver here without
     * removing it there leaves it registered after the screen stops.
     */
    @Override
    public void onStart() {
        super.onStart();

        registerReceiver(accountsRequestReceiver, new IntentFilter("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));
        registerReceiver(clearBasketReceiver, new IntentFilter("GENERATE_QRCODE_FOR_CUSTOMER_AND_CLEAR_BASKET_RECEIVER"));
        registerReceiver(updateViewsReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsBasketItemsReceiver"));
        registerReceiver(itemRemovedReceiver, new IntentFilter("af.hesab.app.merchant.itemRemovedFromBasketReceiver"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops a dialog that is no longer showing, so the next showProgress builds a fresh dialog.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog = null;
        unregisterReceiver(accountsRequestReceiver);
        unregisterReceiver(clearBasketReceiver);
        unregisterReceiver(updateViewsReceiver);
        unregisterReceiver(itemRemovedReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A dialog kept showing through onStop is closed here, so it does not leak its window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Uses the window token of the view that currently has focus, such as the row's price input
     * while it is being edited.
     */
    public final void hideSoftKeyboard() {
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Must run after setContentView, because it looks up views from the layout. It also sets up
     * the list as a vertical linear list with the default animator and a divider between rows.
     */
    public final void bindViews() {
        failedLayout = findViewById(R.id.llNoItemFailed);
        noItemLayout = findViewById(R.id.layoutNoItem);
        noItemFailedView = findViewById(R.id.tvNoItemFailed);
        noItemExistsView = findViewById(R.id.tvNoItemExists);
        refreshButton = findViewById(R.id.ivRefreshItems);
        noItemIcon = findViewById(R.id.ivNoItemExists);
        itemsProgress = findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        checkoutButton = findViewById(R.id.btnCheckout);
        titleView = findViewById(R.id.tvTitle);
        itemCountView = findViewById(R.id.tvNumItemsInBasket);
        totalPriceView = findViewById(R.id.tvTotalBasketPrice);
        basketList = findViewById(R.id.rvBasket);

        basketList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        basketList.setItemAnimator(new DefaultItemAnimator());
        basketList.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
    }

    /**
     * The basket JSON is read from the database, but the three totals are worked out from the
     * in-memory items. For example, one item with unit price 100, sortOrder 2, discount 180 and
     * total 20 gives totalPrice 200, totalPayablePrice 180 and totalDiscount 20.
     * BasketSubmitCallback and BasketCheckoutErrorCallback handle the reply.
     */
    public final void processCheckout() {
        AppUtils.logDebug(TAG, "getting result from pin activity");
        showProgress(getString(R.string.processing_checkout));

        // If reading the database throws, the empty JSON array text "[]" is sent as the basket.
        String basket = "[]";
        try {
            basketDb.open();
            basket = basketDb.toJson();
            basketDb.close();
        } catch (JSONException | SQLException e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }

        double totalPrice = 0;
        double totalDiscount = 0;
        double totalPayablePrice = 0;

        for (BasketItem item : items) {
            totalPrice += item.getUnitPrice() * ((double) item.getSortOrder());
            totalPayablePrice += item.getDiscount();
            double total = item.getTotal();
            double discount = total * item.getSortOrder();
            totalDiscount += total;
        }

        JSONObject data = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            data.put("userid", userSession.getUserId());
            // merchantId is turned into a string before it is sent. userid and basketId go in with
            // whatever types their getters return.
            data.put("merchantId", userSession.getMerchantId() + "");
            data.put("basket", basket);
            data.put("basketId", userSession.getBasketId());
            data.put("totalPrice", totalPrice);
            data.put("totalDiscount", totalDiscount);
            data.put("totalPayablePrice", totalPayablePrice);
            String dataString = app.encryptWithSessionKey(data.toString());
            jsonObject.put("data", dataString);
            AppUtils.logDebug(TAG, dataString);
            AppUtils.logDebug(TAG, "Basket: " + basket);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String language = AppUtils.getLanguageCode(this);
        new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String key = userSession.getNewKeyRsa();
        String authorization = userSession.getSessionToken();

        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.validateCheckoutUrl,
                new BasketSubmitCallback(this),
                new BasketCheckoutErrorCallback(this),
                jsonObject.toString(), language, key, authorization);

        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * The second setCancelable call wins, so the shown dialog can be cancelled. A tap on the card
     * is handled by BasketLinkMerchantClickListener.
     */
    public final void showAddBankDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);

        CardView addBankView = dialog.findViewById(R.id.cvAddBank);
        addBankView.setOnClickListener(new BasketLinkMerchantClickListener(this));
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either of these request codes closes the screen, whatever the result code is.
        if (requestCode == 3233
                || requestCode == 4244) {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the item is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

}
