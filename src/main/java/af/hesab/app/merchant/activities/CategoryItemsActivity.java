/*
 * Shows the items of one category in a grid, lets the merchant add, edit or delete items, and
 * opens the basket. onCreate reads the category from the intent and restores saved lists and load
 * flags. On a first start it reads basket rows from the local database and asks the server for the
 * items. requestItems sets isLoading and broadcasts the action that itemsUpdateReceiver listens
 * for; the load and error callbacks receive the reply. updateViews picks what to show from the
 * isLoading and isLoaded pair. The inner adapter reads the activity's merchantItems list directly,
 * so every change to that list needs a matching adapter notification.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.BasketItem;
import af.hesab.app.merchant.model.Category;
import af.hesab.app.merchant.model.MerchantItem;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.merchant.callbacks.CategoryItemBasketClickListener;
import app.merchant.callbacks.CategoryItemClickListener;
import app.merchant.callbacks.CategoryItemsDeleteCallback;
import app.merchant.callbacks.CategoryItemsErrorCallback;
import app.merchant.callbacks.CategoryItemsErrorListener;
import app.merchant.callbacks.CategoryItemsLoadCallback;
import app.merchant.callbacks.CategoryItemsMenuListener;
import app.merchant.callbacks.CategoryItemsReceiver;
import app.merchant.callbacks.CategoryItemsUpdateReceiver;
import app.merchant.callbacks.CategoryNetworkReceiver;
import app.merchant.callbacks.CategoryRefreshClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.basket.BasketDatabase;

import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = CategoryItemsActivity.class.getSimpleName();
    /**
     * Backing list for the adapter, which indexes it directly. It is replaced by the saved copy on
     * recreation, and deleteItem looks items up in it by position.
     */
    public ArrayList<MerchantItem> merchantItems = new ArrayList<>();
    /**
     * Rows read from the local basket database by loadLocalItems. They are saved and restored
     * under the key "mthItems".
     */
    public ArrayList<BasketItem> basketItems = new ArrayList<>();
    public CategoryItemsAdapter adapter;
    public Category category = null;
    public MyApp app;
    public RequestQueue requestQueue;
    public AuthPrefs userSession;
    public BasketDatabase basketDb;
    /**
     * Together with isLoaded, this flag decides which layout updateViews shows. requestItems sets
     * it to true, and both flags survive recreation through the saved state.
     */
    public boolean isLoading = false;
    public boolean isLoaded = false;
    public RecyclerView itemsList;

    public View noItemLayout;
    public View noItemFailedLayout;
    public View noItemExistsLayout;
    public TextView noItemFailedText;
    public TextView noItemExistsText;
    public ImageView refreshImage;
    public ImageView noItemImage;
    public ProgressBar itemsProgress;
    public TextView titleText;
    public TextView basketCountText;
    public TextView basketCountTitleText;
    public FloatingActionButton addItemButton;

    public LinearLayout rootContainer;
    public LinearLayout checkoutRoot;
    public View checkoutLayout;
    /**
     * The three receivers below are registered in onResume and unregistered in onPause, so they
     * only get broadcasts while the screen is in the foreground.
     */
    public BroadcastReceiver basketCountReceiver = new CategoryItemsReceiver(this);

    public BroadcastReceiver connectivityReceiver = new CategoryNetworkReceiver(this);

    public Snackbar snackbar;
    /**
     * Used as the text when the snackbar is created at the end of onCreate. It is empty at that
     * point.
     */
    public String snackbarMessage = "";
    public BroadcastReceiver itemsUpdateReceiver = new CategoryItemsUpdateReceiver(this);

    public ProgressDialog progressDialog;
    public String modelNames[] = {"Apple MacBook Pro", "Apple MacBook Air",
		    "Apple Mac Pro", "Apple iMac"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_items);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // retrieve category from intent
        if (getIntent().hasExtra("category")) {
            // Without a "category" extra, category stays null, and the title and log lines below
            // are skipped.
            category = getIntent().getParcelableExtra("category");
            AppUtils.logDebug(TAG, "Id  : " + category.getSortOrder());
            AppUtils.logDebug(TAG, "Name: " + category.getName());
        }

        // retrieve previous states
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState, or the restored lists
            // and flags come back empty or false.
            merchantItems = savedInstanceState.getParcelableArrayList("merchantItems");
            basketItems = savedInstanceState.getParcelableArrayList("mthItems");
            isLoading = savedInstanceState.getBoolean("isLoading");
            isLoaded = savedInstanceState.getBoolean("isLoaded");
        }

        // setup for the database local. Database save and getting the all items.
        basketDb = new BasketDatabase(CategoryItemsActivity.this);

        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(CategoryItemsActivity.this);
        requestQueue = NetworkManager.getInstance().getRequestQueue();

        // Must run before any view is touched. The click listeners, updateViews and setAdapter
        // below all use the fields it fills.
        bindViews();

        // setup views
        if (category != null) {

            titleText.setText("Items in " + category.getName());
            AppUtils.logDebug(TAG, "Id  : " + category.getSortOrder());
            AppUtils.logDebug(TAG, "Name: " + category.getName());
        }

        basketCountText.setOnClickListener(this);
        basketCountTitleText.setOnClickListener(this);

        // Built before the branch below because updateViews can call adapter.notifyDataSetChanged
        // on recreation.
        adapter = new CategoryItemsAdapter(CategoryItemsActivity.this);

        // On first creation the basket is read locally and a server fetch starts only when the
        // network is up. On recreation the saved lists are reused and only the views are redrawn;
        // a fetch is sent again only when the previous one was still in flight.
        if (savedInstanceState == null) {
            loadLocalItems();
            if (app.isNetworkConnected()) {
                // load the all items from server
               requestItems();
            }
        } else {
            if (isLoading) {
                // Cleared so that, when offline, updateViews shows the finished or failed state
                // instead of a spinner for the old request. When online, requestItems sets it back
                // to true.
                isLoading = false;
                if (app.isNetworkConnected())
                    requestItems();
            }
            updateViews();
        }

        itemsList.setAdapter(adapter);

        snackbar = Snackbar.make(rootContainer, snackbarMessage, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are read back in onCreate. "mthItems" holds basketItems.
        outState.putParcelableArrayList("merchantItems", merchantItems);
        outState.putParcelableArrayList("mthItems", basketItems);

        outState.putBoolean("isLoaded", isLoaded);
        outState.putBoolean("isLoading", isLoading);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The count comes from the application object. It is formatted with Locale.ENGLISH so the
        // digits do not change with the device language.
        long quantity = app.getBasketItemCount(); // basket items quantity
        basketCountText.setText(String.format(Locale.ENGLISH, "%d", quantity));
        updateCheckoutVisibility(quantity);

        // Registered here and removed in onPause, so each register has exactly one matching
        // unregister.
        registerReceiver(basketCountReceiver, new IntentFilter("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
        registerReceiver(itemsUpdateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart does not run on first creation, only when the activity comes back from stopped
        // (for example after the add sheet closes). So this reload does not repeat the one in
        // onCreate.
        loadLocalItems();

        if (app.isNetworkConnected())
            requestItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. These
        // calls rely on onResume having registered all three.
        unregisterReceiver(basketCountReceiver);
        unregisterReceiver(itemsUpdateReceiver);
        unregisterReceiver(connectivityReceiver);
        // A dialog that is no longer showing is dropped; a showing one is kept so it can still be
        // closed.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog = null;
    }

    @Override
    public void onDestroy() {
        // Closing the dialog before the window goes away keeps a showing ProgressDialog from
        // leaking the activity window.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like the back key. The call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void bindViews() {

        noItemFailedLayout = findViewById(R.id.llNoItemFailed);
        noItemLayout = findViewById(R.id.layoutNoItem);
        noItemFailedText = findViewById(R.id.tvNoItemFailed);
        noItemExistsText = findViewById(R.id.tvNoItemExists);
        refreshImage = findViewById(R.id.ivRefreshItems);
        noItemImage = findViewById(R.id.ivNoItemExists);
        itemsProgress = findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        rootContainer = findViewById(R.id.container);
        checkoutRoot = findViewById(R.id.layoutCheckoutRoot);
        checkoutLayout = findViewById(R.id.layoutCheckout);
        titleText = findViewById(R.id.tvTitle);
        basketCountText = findViewById(R.id.tvNumItemsInBasket);
        basketCountTitleText = findViewById(R.id.tvNumItemsInBasketTitle);
        addItemButton = findViewById(R.id.fapAddCategoryItem);

        itemsList = findViewById(R.id.rvCategoryItems);

        // The column count comes from an integer resource, so it can differ per screen size or
        // orientation.
        GridLayoutManager manager = new GridLayoutManager(this, getResources().getInteger(R.integer.number_of_items_category_items));
        itemsList.setLayoutManager(manager);
        itemsList.setItemAnimator(new DefaultItemAnimator());

        checkoutLayout.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        // Tapping the failed-load layout is handled by CategoryRefreshClickListener.
        noItemFailedLayout.setOnClickListener(new CategoryRefreshClickListener(this));
    }

    /**
     * Picks the layout from the two flags. Loading and not loaded shows the spinner. Loading and
     * already loaded changes nothing, so the current list stays visible during a refresh. Loaded
     * with a null or empty list shows the "no item" message. Loaded with items shows the grid and
     * rebinds it. Neither loading nor loaded shows the connection-problem layout, which can be
     * tapped to retry.
     */
    public final void updateViews() {

        if (isLoading) {

            if (!isLoaded) {

                itemsList.setVisibility(View.GONE);
                noItemExistsLayout.setVisibility(View.GONE);
                noItemFailedLayout.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
                itemsProgress.setVisibility(View.VISIBLE);
            }
        } else {

            if (isLoaded) {

                if (merchantItems == null || merchantItems.isEmpty()) {

                    itemsList.setVisibility(View.GONE);
                    itemsProgress.setVisibility(View.GONE);
                    noItemFailedLayout.setVisibility(View.GONE);
                    refreshImage.setImageResource(R.drawable.ic_cloud_off_svg);
                    noItemExistsText.setText(R.string.dont_have_item);
                    noItemLayout.setVisibility(View.VISIBLE);
                    noItemExistsLayout.setVisibility(View.VISIBLE);

                } else {

                    noItemLayout.setVisibility(View.GONE);
                    itemsList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } else {

                itemsList.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
                refreshImage.setImageResource(R.drawable.ic_cloud_off_svg);
                noItemFailedText.setText(R.string.problem_in_net_connection);
                itemsProgress.setVisibility(View.GONE);
                noItemExistsLayout.setVisibility(View.GONE);
                noItemFailedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * beginDelayedTransition must come before the visibility change, because it animates the next
     * layout change under checkoutRoot over 300 ms. A quantity of 0 hides the checkout bar; 3
     * shows it.
     */
    public void updateCheckoutVisibility(long quantity) {
        ViewGroup sceneRoot = checkoutRoot;
        Transition transition = new AutoTransition();
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
        checkoutLayout.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the category, the item, the operation code and the list position to
     * AddCategoryItemSheet in one bundle. The add button sends code 4, a null item and position
     * -1.
     */
    public final void openAddItemSheet(int operation, MerchantItem item, int position) {

        Intent in = new Intent(CategoryItemsActivity.this, AddCategoryItemSheet.class);
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putParcelable("item", item);
        args.putInt("operationItem", operation);
        args.putInt("positionItem", position);
        in.putExtras(args);
        startActivity(in);
    }

    /**
     * A new dialog is created only when none is showing. If one is already up, a second call keeps
     * the first dialog and its message. The dialog cannot be dismissed with the back key.
     */
    public final void showProgressDialog(String status) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(CategoryItemsActivity.this);
            progressDialog.setMessage(status);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any failure is only logged, and basketItems keeps whatever list it held before.
     */
    public final void loadLocalItems() {
        try {
            basketDb.open();
            basketItems = basketDb.getAll();

            basketDb.close();

        } catch (Exception e) {

            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public final void requestItems() {
        // isLoading is set and broadcast before the request is built, so listeners can show the
        // loading state at once.
        isLoading = true;
        // update load status
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));

        // The payload JSON holds the user id, merchant id and the category's sort order as a
        // string. It is encrypted with the session key and wrapped as the single "data" field of
        // obj.
        JSONObject objData = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            objData.put("userid", userSession.getUserId());
            objData.put("merchantId", userSession.getMerchantId());
            objData.put("categoryId", "" + category.getSortOrder());
            String data = app.encryptWithSessionKey(objData.toString());
            obj.put("data", data);
            AppUtils.logDebug(TAG, data);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(CategoryItemsActivity.this);

        // The AES key is encrypted and stored before the RSA key and token are read. deleteItem
        // uses the same order.
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String key = userSession.getNewKeyRsa();
        String token = userSession.getSessionToken();

        // The reply goes to CategoryItemsLoadCallback, and failures go to
        // CategoryItemsErrorCallback.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.getCategoryItemsUrl,
                new CategoryItemsLoadCallback(CategoryItemsActivity.this),
                new CategoryItemsErrorCallback(CategoryItemsActivity.this),
                obj.toString(), languageCode, key, token);

        requestQueue.add(request);
    }

    /**
     * position must be a valid index into merchantItems, or get throws IndexOutOfBoundsException.
     * The same position is handed to CategoryItemsDeleteCallback so the reply can be matched to
     * that row.
     */
    public final void deleteItem(final int position) {

        MerchantItem item = merchantItems.get(position);

        showProgressDialog(getString(R.string.deleting_item));

        JSONObject objData = new JSONObject();

        JSONObject obj = new JSONObject();

        try {

            objData.put("userid", userSession.getUserId());
            objData.put("merchantId", userSession.getMerchantId());
            // The item's code is sent as a string, the same way categoryId is in requestItems.
            objData.put("itemId", "" + item.getItemCode());

            String data = app.encryptWithSessionKey(objData.toString());
            obj.put("data", data);
            AppUtils.logDebug(TAG, data);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(CategoryItemsActivity.this);

        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String key = userSession.getNewKeyRsa();
        String token = userSession.getSessionToken();

        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.deleteCategoryItemUrl,
                new CategoryItemsDeleteCallback(CategoryItemsActivity.this, position),
                new CategoryItemsErrorListener(CategoryItemsActivity.this),
                obj.toString(), languageCode, key, token);

        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {

        // The checkout bar and both basket-count views fall through to one case. finish removes
        // this screen, so going back from the basket does not return here.
        switch (v.getId()) {

            case R.id.fapAddCategoryItem:

                openAddItemSheet(4, null, -1);

                break;

            case R.id.layoutCheckout:

            case R.id.tvNumItemsInBasket:

            case R.id.tvNumItemsInBasketTitle:

                startActivity(new Intent(CategoryItemsActivity.this, BasketActivity.class));

                finish();

                break;


        }
    }

    /**
     * Non-static inner class. It reads and changes the outer activity's merchantItems list rather
     * than keeping its own copy.
     */
    public class CategoryItemsAdapter extends RecyclerView.Adapter<CategoryItemsAdapter.CategoryItemViewHolder> {

        public LayoutInflater inflater;
        public Context context;
        public CategoryItemsActivity activity = CategoryItemsActivity.this;

        public CategoryItemsAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        @Override
        public CategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_list_item_category_items, parent, false);
            return new CategoryItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryItemViewHolder holder, int position) {
            final MerchantItem item = merchantItems.get(position);

            Log.d("Amount", "" + item.getQuantity());


            holder.bind(item);

        }

        @Override
        public int getItemCount() {
            return merchantItems.size();
        }

        /**
         * Appends at the end and notifies only that slot. With 5 items, the new one lands at index
         * 5 and notifyItemInserted(5) is sent.
         */
        public void addItem(MerchantItem item) {
            AppUtils.logDebug(TAG, "adding merchant item");
            merchantItems.add(merchantItems.size(), item);
            this.notifyItemInserted(merchantItems.size() - 1);
        }

        // more bar item name
        public final void applyFont(final MenuItem item, final Typeface font) {
            final SpannableString mNewTitle = new SpannableString(item.getTitle());
            mNewTitle.setSpan(new AllerTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);
        }

        /**
         * The font is applied to every menu item before show. Resources.getFont needs API 26, so
         * older devices load it through ResourcesCompat.
         */
        public void showMoreMenu(View view, final int position) {
            PopupMenu popupMenu = new PopupMenu(context, view);

            //Inflating the Popup using xml file
            popupMenu.getMenuInflater().inflate(R.menu.menu_category_more, popupMenu.getMenu());

            //registering popup with OnMenuItemClickListener
            popupMenu.setOnMenuItemClickListener(new CategoryItemsMenuListener(this, position));

            Typeface font;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                font = getResources().getFont(R.font.aller_rg);
            } else {
                font = ResourcesCompat.getFont(CategoryItemsActivity.this, R.font.aller_rg);
            }

            for (int i = 0; i < popupMenu.getMenu().size(); i++) {
                applyFont(popupMenu.getMenu().getItem(i), font);
            }

            popupMenu.show();
        }

        public class CategoryItemViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout sceneRoot;
            public LinearLayout addToBasketButton;
            public TextView nameText;
            public TextView priceText;
            public SimpleDraweeView imageView;
            public ImageView moreButton;
            public CategoryItemsAdapter adapter = CategoryItemsAdapter.this;

            public CategoryItemViewHolder(View view) {
                super(view);
                sceneRoot = view.findViewById(R.id.sceneRoot);
                addToBasketButton = view.findViewById(R.id.btnAddToBasket);
                nameText = view.findViewById(R.id.tvItemName);
                priceText = view.findViewById(R.id.tvItemPrice);
                imageView = view.findViewById(R.id.ivItemImage);
                moreButton = view.findViewById(R.id.ivMore);
            }

            /**
             * getSceneForLayout caches one Scene per root and layout. Items whose getAvailable is
             * true go to the "added" scene, and the others to the "add" scene.
             */
            public void bind(final MerchantItem item) {
                AutoTransition transition = new AutoTransition();
                transition.setDuration(200);
                final Scene sceneAdd = Scene.getSceneForLayout(sceneRoot, R.layout.layout_add_to_basket, context);
                final Scene sceneAdded = Scene.getSceneForLayout(sceneRoot, R.layout.layout_added_to_basket, context);

                if (item.getAvailable())
                    TransitionManager.go(sceneAdded, transition);
                else
                    TransitionManager.go(sceneAdd, transition);

                nameText.setText(item.getName());
                // The "##.##" pattern prints up to two fraction digits and drops trailing zeros:
                // 12.5 shows "12.5" and 7.0 shows "7". The value shown as the price is
                // getDiscount.
                DecimalFormat df = new DecimalFormat("##.##");
                priceText.setText(String.format(Locale.ENGLISH, "AFN %s", df.format (item.getDiscount ()) ));

                // A barcode that is null, empty or the text "null" counts as no image. Otherwise
                // the URL is the uploads base, the merchant id, "_docs/items/" and the thumbnail
                // name derived from the barcode.
                if (item.getBarcode() != null && !item.getBarcode().equalsIgnoreCase("") && !item.getBarcode().equalsIgnoreCase("null")) {
                    String url = ApiUrls.merchantUploadsBaseUrl + userSession.getMerchantId() + "_docs/items/" + AppUtils.toThumbnailM(item.getBarcode());

                    AppUtils.logDebug(TAG, url);

                    imageView.setImageURI(url);
                } else {
                    // The Uri cast picks the setImageURI(Uri) overload. Passing null clears the
                    // picture a recycled holder showed for an earlier item.
                    imageView.setImageURI((Uri) null);
                }

                moreButton.setOnClickListener(new CategoryItemClickListener(this));

                sceneRoot.setOnClickListener(new CategoryItemBasketClickListener(this, item, sceneAdd, transition, sceneAdded));

            }
        }
    }


}
