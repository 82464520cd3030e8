/*
 * Shows the merchant's product categories from the server in a RecyclerView laid out as a list or
 * a grid, with panels for loading, empty and failed states. loadCategories sets loading,
 * broadcasts the action categoryChangeReceiver listens for, and queues an encrypted Volley request
 * whose outcome goes to CategoryResponseListener or ErrorResponseListener; updateViews picks the
 * visible panel from loading, loaded and categories. onSaveInstanceState and onCreate carry those
 * plus listLayout across re-creation, and skipRefresh keeps the first onStart from loading again
 * after onCreateView has decided.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryActivity;
import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Category;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks2.BooleanCallback;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment for my shop page
 */
public class MyShopFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "pb";

    /**
     * Backs CategoryAdapter directly; replaced wholesale when state is restored in onCreate, and
     * changed in place by addCategory and by onActivityResult.
     */
    public ArrayList<Category> categories = new ArrayList<>();

    /**
     * Set true by loadCategories; together with loaded it selects the panel updateViews shows, and
     * both are saved across re-creation.
     */
    public boolean loading = false;

    public boolean loaded = false;

    /**
     * true shows a vertical list, false a grid; onCreate reads it from AuthPrefs and toggleLayout
     * writes it back.
     */
    public boolean listLayout = false;



    public TextView itemCountView;

    public View noItemLayout;

    public TextView noItemFailedText;

    public View noItemFailedView;

    public View noItemExistsLayout;

    public TextView noItemExistsText;

    public ImageView refreshButton;

    public ImageView noItemIcon;

    public ProgressBar itemsProgress;


    public CategoryAdapter adapter;

    public ProgressDialog progressDialog;

    public MyApp app;

    public AuthPrefs authPrefs;

    public com.android.volley.RequestQueue requestQueue;

    /**
     * Set in onCreate and cleared by the next onStart, so only the start that follows creation
     * skips the reload.
     */
    public boolean skipRefresh = false;

    public MyShopFragment() {
        //required empty constructor
    }

    /**
     * The static pass-throughs from here to hideProgress just call the instance method on the
     * given fragment.
     */
    public static void loadCategories(MyShopFragment fragment) {
        fragment.loadCategories();
    }

    public static void deleteCategory(MyShopFragment fragment, int position) {
        fragment.deleteCategory(position);
    }

    public static void openAddCategory(MyShopFragment fragment, int operation, Category category, int position) {
        fragment.openAddCategory(operation, category, position);
    }

    public static void updateViews(MyShopFragment fragment) {
        fragment.updateViews();
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void toggleLayout(MyShopFragment fragment) {
        fragment.toggleLayout();
    }

    public static void setupRecyclerView(MyShopFragment fragment) {
        fragment.setupRecyclerView();
    }

    public static void hideProgress(MyShopFragment fragment) {
        fragment.hideProgress();
    }

    public static MyShopFragment newInstance() {
        return new MyShopFragment();
    }

    public ImageView changeLayoutButton;

    public ImageView miniReportButton;

    public RecyclerView categoryList;

    public FloatingActionButton addCategoryButton;

    public TextView itemCountTitleView;

    public BroadcastReceiver countUpdateReceiver = new CountUpdateReceiver(this);

    public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    public BroadcastReceiver categoryChangeReceiver = new CategoryChangeReceiver(this);

    public String sampleCategoryNames[] = new String[]{
            "Laptops", "Computers", "Vegetables", "Electronics", "Fruits", "Mobiles", "PCs"};

    /**
     * sends a request to delete the category at the given position
     *
     * @param position position of selected category
     */
    public final void deleteCategory(int position) {
        // Throws IndexOutOfBoundsException for a position outside categories. The category's sort
        // order is what is sent as "categoryId".
        Category category = categories.get(position);

        //show progress dialog
        showProgress("Deleting category...");

        JSONObject jsonObjectReq = new JSONObject();
        JSONObject jsonEncReq = new JSONObject();


        String jsonString = "";
        String encText = "";

        try {

            // The plain JSON is encrypted with the session key and the ciphertext becomes the only
            // field, "data", of the outer object.
            jsonObjectReq.put("userid", authPrefs.getUserId());
            jsonObjectReq.put("categoryId", category.getSortOrder() + "");
            jsonObjectReq.put("merchantId", authPrefs.getMerchantId());

            jsonString = jsonObjectReq.toString();

            encText = app.encryptWithSessionKey(jsonString);
            jsonEncReq.put("data", encText);

            AppUtils.logDebug(TAG, "user:" + authPrefs.getUserId() + " : " + category.getSortOrder() + " : " + authPrefs.getMerchantId());
            AppUtils.logDebug(TAG, encText);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(getActivity());

        //encrypting data before sending to api
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // Runs before the RSA key and session token are read, in the same order as in
        // loadCategories.
        rsaKeyEncryptor.encryptAndStore(authPrefs.getNewKeyAes(), getActivity(), authPrefs.getSessionKey());

        String key = authPrefs.getNewKeyRsa();

        String sessionToken = authPrefs.getSessionToken();


        // The progress dialog shown above is closed by HideProgressErrorListener on failure;
        // ShopItemResponseListener receives the position of the row being deleted.
        com.android.volley.toolbox.StringRequest jsObjRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.deleteCategoryUrl,
                new ShopItemResponseListener(this, position),
                new HideProgressErrorListener(this), jsonEncReq.toString(),
                languageCode, key, sessionToken);
        requestQueue.add(jsObjRequest);
    }

    /**
     * opens AddCategoryActivity with specified operation type, category and position
     */
    public final void openAddCategory(int operation, Category category, int position) {
        // Request code 2002 is the one onActivityResult matches, and it reads the same operation,
        // category and position keys from the result intent.
        Intent intent = new Intent(getContext(), AddCategoryActivity.class);
        intent.putExtra("operation", operation);
        intent.putExtra("category", category);
        intent.putExtra("position", position);
        startActivityForResult(intent, 2002);
    }


    /**
     * Must run before updateViews, setupRecyclerView or any other method that touches these
     * fields, or they are null; onCreateView calls it first.
     */
    public final void bindViews(View view) {
        changeLayoutButton = view.findViewById(R.id.ivChangeLayout);
        miniReportButton = view.findViewById(R.id.ivMiniReport);
        categoryList = view.findViewById(R.id.rvCategory);
        addCategoryButton = view.findViewById(R.id.fabAddCategory);
        itemCountView = view.findViewById(R.id.tvNumItemsInBasket);
        itemCountTitleView = view.findViewById(R.id.tvNumItemsInBasketTitle);
        noItemFailedView = view.findViewById(R.id.llNoItemFailed);
        noItemLayout = view.findViewById(R.id.layoutNoItem);
        noItemFailedText = view.findViewById(R.id.tvNoItemFailed);
        noItemExistsText = view.findViewById(R.id.tvNoItemExists);
        refreshButton = view.findViewById(R.id.ivRefreshItems);
        noItemIcon = view.findViewById(R.id.ivNoItemExists);
        itemsProgress = view.findViewById(R.id.progressItems);
        noItemExistsLayout = view.findViewById(R.id.llNoItemExists);
    }

    /**
     * display progress dialog with specified message
     *
     * @param message text message
     */
    public final void showProgress(String message) {
        // A new dialog is made only when none is showing, so a second call while one is up keeps
        // the first message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public BooleanCallback networkListener;

    /**
     * Forwards the state only while a host implementing BooleanCallback is attached; otherwise it
     * just logs.
     */
    public void onNetworkStateChanged(boolean isConnected) {
        if (networkListener != null) {
            AppUtils.logDebug(TAG, "networkConnectionListener is listening");
            networkListener.onFlagChanged(isConnected);
        } else {
            AppUtils.logDebug(TAG, "networkConnectionListener is notListening");
        }
    }

    /**
     * load all categories from cloud
     */
    public final void loadCategories() {
        // Set before the broadcast so that anything reacting to it sees a load in progress; the
        // action matches the one categoryChangeReceiver is registered for in onAttach, so this
        // fragment's own receiver gets it.
        loading = true;
        getActivity().sendBroadcast(
                new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver"));


        //create new request
        String jsonString = "", encryptedRequest = "";
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonEncReq = new JSONObject();

        try {
            // The body holds only userid and merchantId, encrypted and wrapped under "data" as in
            // deleteCategory.
            jsonRequest.put("userid", authPrefs.getUserId());
            jsonRequest.put("merchantId", authPrefs.getMerchantId());
            jsonString = jsonRequest.toString();
            encryptedRequest = app.encryptWithSessionKey(jsonString);// encrypt data
            jsonEncReq.put("data", encryptedRequest);
            AppUtils.logDebug(TAG, encryptedRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(getActivity());

        //encrypting data before sending to api
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();

        rsaKeyEncryptor.encryptAndStore(authPrefs.getNewKeyAes(), getActivity(), authPrefs.getSessionKey());

        String key = authPrefs.getNewKeyRsa();

        String sessionToken = authPrefs.getSessionToken();

        //start request to load categories
        com.android.volley.toolbox.StringRequest jsObjRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.getCategoryUrl
                , new CategoryResponseListener(this), new ErrorResponseListener(this)
                , jsonEncReq.toString(), languageCode, key, sessionToken);
        // Volley runs the request asynchronously; this method returns at once with loading still
        // true.
        requestQueue.add(jsObjRequest);
    }

    /**
     * hides progress dialog
     */
    public final void hideProgress() {
        // Does nothing when no dialog exists or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * update all views with latest information
     */
    public final void updateViews() {
        // Panels by state: loading and not loaded shows only the spinner; loading and loaded
        // changes nothing, so the current list stays up during a refresh; not loading and loaded
        // shows the list, or the "no category" panel when the list is null or empty; neither flag
        // set shows the connection-problem panel. Needs bindViews first, and the adapter for the
        // list case.
        if (loading) {
            if (!loaded) {
                //loading = true
                categoryList.setVisibility(View.GONE);
                noItemExistsLayout.setVisibility(View.GONE);
                noItemFailedView.setVisibility(View.GONE);

                noItemLayout.setVisibility(View.VISIBLE);
                itemsProgress.setVisibility(View.VISIBLE);
            }
        } else {
            //loading = false
            if (loaded) {
                //loading = false
                //loaded = true
                if (categories == null || categories.isEmpty()) {
                    //have no category
                    categoryList.setVisibility(View.GONE);
                    itemsProgress.setVisibility(View.GONE);
                    noItemFailedView.setVisibility(View.GONE);

                    refreshButton.setImageResource(R.drawable.ic_cloud_off_svg);

                    noItemExistsText.setText(R.string.dont_have_category);

                    noItemLayout.setVisibility(View.VISIBLE);
                    noItemExistsLayout.setVisibility(View.VISIBLE);
                } else {
                    //have categories
                    noItemLayout.setVisibility(View.GONE);
                    categoryList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } else {
                //loading = false
                //loaded = false
                categoryList.setVisibility(View.GONE);
                itemsProgress.setVisibility(View.GONE);
                noItemExistsLayout.setVisibility(View.GONE);

                refreshButton.setImageResource(R.drawable.ic_cloud_off_svg);

                noItemFailedText.setText(R.string.problem_internet_connection);

                noItemLayout.setVisibility(View.VISIBLE);
                noItemFailedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * toggle between list and grid layout
     */

    public final void toggleLayout() {
        // Only flips and persists the flag; the recycler changes layout when setupRecyclerView
        // runs afterwards, and newly created rows follow the choice because onCreateViewHolder
        // reads listLayout.
        listLayout = !listLayout;
        authPrefs.setCategoryLayout(listLayout);
    }

    /**
     * apply list or grid layout to recycler view
     */
    public final void setupRecyclerView() {
        categoryList.setAdapter(adapter);

        // The button shows the layout a tap would switch to: the grid icon in list mode and the
        // list icon in grid mode. The grid's column count comes from an integer resource.
        if (listLayout) {
            changeLayoutButton.setImageResource(R.drawable.ic_grid_layout);
            categoryList.setLayoutManager(new LinearLayoutManager(
                    getContext(), RecyclerView.VERTICAL, false));
        } else {
            changeLayoutButton.setImageResource(R.drawable.ic_list_layout);
            categoryList.setLayoutManager(new GridLayoutManager(getContext(),
                    getResources().getInteger(R.integer.number_of_items_category)));
        }

        categoryList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK and 2002 the request code from openAddCategory. Operation 4
        // rebroadcasts the returned category on the action categoryChangeReceiver listens for;
        // operation 3 replaces the category at the returned position, and the default position -1
        // skips that.
        if (requestCode == 2002 && resultCode == -1) {
            int operation = data.getIntExtra("operation", 0);
            int position = data.getIntExtra("position", -1);

            if (operation == 4) {
                Intent i = new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver");
                i.putExtra("operation", 4);
                i.putExtra("category", (Parcelable) data.getParcelableExtra("category"));
                getActivity().sendBroadcast(i);
            }

            if (operation == 3 && position != -1) {
                //update category
                categories.set(position, (Category) data.getParcelableExtra("category"));
                // The notifyDataSetChanged that follows rebinds every row, whichever index this
                // call names.
                adapter.notifyItemChanged(position + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BooleanCallback) {
            // Left null when the host is not a BooleanCallback, so onNetworkStateChanged then only
            // logs.
            networkListener = (BooleanCallback) getContext();
        }

        // Registered on the activity; onDetach unregisters the same three, and unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(countUpdateReceiver,
                new IntentFilter("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
        getActivity().registerReceiver(categoryChangeReceiver,
                new IntentFilter("af.hesab.app.merchant.updateViewsMyShopReceiver"));
        getActivity().registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The basket count and its title both open BasketActivity; onCreateView sets this
            // fragment as their listener.
            case R.id.tvNumItemsInBasket:
            case R.id.tvNumItemsInBasketTitle:
                startActivity(new Intent(getContext(), BasketActivity.class));
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "categories" key marks state saved by onSaveInstanceState; the listLayout restored
        // here is then overwritten by the stored preference below.
        if (savedInstanceState != null && savedInstanceState.containsKey("categories")) {
            categories = savedInstanceState.getParcelableArrayList("categories");
            listLayout = savedInstanceState.getBoolean("isListLayout");
            loading = savedInstanceState.getBoolean("isLoading");
            loaded = savedInstanceState.getBoolean("isLoaded");
        }

        authPrefs = AuthPrefs.getInstance(getContext());
        listLayout = authPrefs.isCategoryLayout();
        app = MyApp.getAppInstance();
        // The shared request queue that loadCategories and deleteCategory add to.
        requestQueue = NetworkManager.getInstance().getRequestQueue();
        // Tells the first onStart not to load, since onCreateView already loads or redraws.
        this.skipRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_shop, container, false);
        bindViews(view);

        categoryList.addOnScrollListener(new ScrollVisibilityListener(this));

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        itemCountView.setText(String.format(Locale.ENGLISH, "%d",
                app.getBasketItemCount()));

        //create adapter for recyclerview
        adapter = new CategoryAdapter(getContext());

        //setup recyclerview with empty adapter
        setupRecyclerView();

        addCategoryButton.setOnClickListener(new MenuClickListener(this));

        changeLayoutButton.setOnClickListener(new ChangeLayoutClickListener(this));

        miniReportButton.setOnClickListener(new MiniReportClickListener(this));

        //load categories from server if not already loaded
        if (savedInstanceState == null || loading) {
            Log.d("alex", "215");
            // A fresh creation loads from the server. After recreation, the restored flags and
            // list are drawn without a request, unless a load was still in flight.
            loadCategories();
        } else {
            // Redraws from the restored flags and list; the views and adapter set up above must
            // exist by this point.
            updateViews();
        }

        itemCountView.setOnClickListener(this);

        itemCountTitleView.setOnClickListener(this);

        noItemFailedView.setOnClickListener(new ReloadCategoriesClickListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        // References are cleared and receivers unregistered before super.onDetach, while
        // getActivity still returns the host.
        networkListener = null;
        progressDialog = null;
        getActivity().unregisterReceiver(countUpdateReceiver);
        getActivity().unregisterReceiver(categoryChangeReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("categories", categories);
        outState.putBoolean("isListLayout", listLayout);

        outState.putBoolean("isLoaded", loaded);
        outState.putBoolean("isLoading", loading);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStart() {
        super.onStart();
        // The first start after onCreate only clears the flag; every later start, such as coming
        // back from AddCategoryActivity or BasketActivity, reloads categories from the server.
        if (this.skipRefresh) {
            this.skipRefresh = false;
        } else {
            Log.d("alex", "462");
            loadCategories();
        }
    }

    /**
     * Inner adapter that reads the fragment's categories and listLayout directly. Index 222 gets
     * view type 2, a direct-payment row; every other index is a category row.
     */
    class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;
        public Context context;
        public MyShopFragment fragment = MyShopFragment.this;

        public CategoryAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // listLayout is read when a holder is created, so holders made before a toggle keep
            // their old layout until the recycler creates new ones.
            if (listLayout) {
                if (viewType == 2)
                    return new DirectPaymentViewHolder(inflater.inflate(
                            R.layout.layout_list_item_direct_payment_vertical, parent, false));
                else
                    return new CategoryViewHolder(inflater.inflate(
                            R.layout.layout_list_item_category_new_vertical, parent, false));
            } else {
                if (viewType == 2)
                    return new DirectPaymentViewHolder(inflater.inflate(
                            R.layout.layout_list_item_direct_payment, parent, false));
                else
                    return new CategoryViewHolder(inflater.inflate(
                            R.layout.layout_list_item_category_new, parent, false));
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Index 222 is bound as the direct-payment row: its click area, when present, gets a
            // DirectPaymentClickListener, and no category is read for that index.
            if (position == 222) {
                View clickableArea = ((DirectPaymentViewHolder) holder).clickableArea;
                if (clickableArea != null) {
                    clickableArea.setOnClickListener(new DirectPaymentClickListener(this));
                }
            } else if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                final Category category = categories.get(position);

                categoryViewHolder.nameView.setText(category.getName());
                categoryViewHolder.countView.setText(String.format(Locale.ENGLISH, "%d " + getString(R.string.Items),
                        category.getCount()));
                String thumbUrl = category.getDescription();
                // The description is split at its first dot, as the server names thumbnails:
                // "shoe.png" gives "m_shoe_thumb.png", and "a.b.jpg" gives "m_a_thumb.b.jpg". A
                // name without a dot gives "m_<name>_thumb".
                int dot = thumbUrl.indexOf('.');
                thumbUrl = dot < 0 ? "m_" + thumbUrl + "_thumb"
                        : "m_" + thumbUrl.substring(0, dot) + "_thumb" + thumbUrl.substring(dot);

                // Full URL is merchantUploadsBaseUrl, then the merchant id, then
                // "_docs/categories/", then the thumbnail name; for merchant 42 and "shoe.png" it
                // ends in "42_docs/categories/m_shoe_thumb.png".
                String imageVar = ApiUrls.merchantUploadsBaseUrl + authPrefs.getMerchantId() + "_docs/categories/" + thumbUrl;
                AppUtils.logDebug(getLogTag(), imageVar);


                // SimpleDraweeView fetches and shows the image from this URL.
                categoryViewHolder.imageView.setImageURI(imageVar);

                categoryViewHolder.imageView.setOnClickListener(new CategoryClickListener(this, category));
                // findViewById returns null when the inflated row layout has no clickableArea
                // view, so the listener is attached only when that view exists.
                if (categoryViewHolder.clickableArea != null) {
                    categoryViewHolder.clickableArea.setOnClickListener(new CategoryAreaClickListener(this, category));
                }

                // The listener gets the holder rather than a fixed index.
                categoryViewHolder.moreButton.setOnClickListener(new CategoryItemClickListener(this, categoryViewHolder));


            }
        }

        @Override
        public int getItemCount() {
            // The count is the category list's size, so the direct-payment row appears only when
            // the list has at least 223 entries.
            return categories.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 222)
                return 2;
            else
                return 1;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView countView;
            public SimpleDraweeView imageView;
            public ImageView moreButton;
            public View clickableArea;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvCategoryName);
                countView = itemView.findViewById(R.id.tvNumItems);
                imageView = itemView.findViewById(R.id.ivCategoryImage);
                moreButton = itemView.findViewById(R.id.ivMore);
                clickableArea = itemView.findViewById(R.id.clickableArea);
            }
        }

        class DirectPaymentViewHolder extends RecyclerView.ViewHolder {
            public View clickableArea;

            public DirectPaymentViewHolder(View itemView) {
                super(itemView);
                clickableArea = itemView.findViewById(R.id.clickableArea);
            }
        }

        public void addCategory(final Category category) {
            AppUtils.logDebug(getLogTag(), "inserting category in position: " + categories.size());
            // Appends at the end; with 5 categories the new one lands at index 5, which is the
            // index notified next.
            categories.add(categories.size(), category);
            notifyItemInserted(categories.size() - 1);
        }

        /**
         * Builds a popup from menu_category_more anchored at v; CategoryMenuListener receives the
         * position captured at this call.
         */
        public void showMenu(View v, final int position) {
            android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(context, v);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.menu_category_more, popup.getMenu());
            //adding click listener
            popup.setOnMenuItemClickListener(new CategoryMenuListener(this, position));
            //the font is loaded but not applied to the menu items
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Resources.getFont exists only from API 26, so older versions go through
                // ResourcesCompat.
                getResources().getFont(R.font.aller_rg);
            } else {
                android.support.v4.content.res.ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
            }
            for (int i = 0; i < popup.getMenu().size(); i++) {
                popup.getMenu().getItem(i);
            }
            popup.show();
        }
    }
}
