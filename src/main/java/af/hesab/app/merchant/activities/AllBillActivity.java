/*
 * Shows a grid of bill organizations and asks the server for the bill accounts of one organization
 * when it is picked. onCreate sets up the app, the session and the grid, restores the organization
 * list from saved state, and calls loadBills only if the network check passes. loadBills and
 * requestOrgBills both build a small JSON payload, encrypt it with the session key, wrap it as a
 * "data" field and queue a request whose success and error listener objects are given this
 * activity. The static accessors let those listener classes read and replace the adapter, basket
 * and list held here. showProgress and dismissProgress share one dialog field, and a connectivity
 * receiver is live only between onStart and onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.BillOrganizations;
import af.hesab.app.merchant.model.CheckoutBasketAccountsBill;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.AllBillErrorListener;
import app.merchant.callbacks.AllBillOrganizationBillsErrorListener;
import app.merchant.callbacks.AllBillRefreshReceiver;
import app.merchant.callbacks.AllBillResponse;
import app.merchant.callbacks.AllBillResponseListener;
import app.merchant.callbacks.BillOrganizationClickListener;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBillActivity extends AppCompatActivity {

    /**
     * Used as the log tag in this class and returned by getTag for the callback classes.
     */
    public static final String TAG = AllBillActivity.class.getSimpleName();

    /**
     * Both are set in onCreate, but the request methods queue through NetworkManager.getInstance()
     * directly rather than through these fields.
     */
    public NetworkManager appContainer;
    public RequestQueue networkClient;
    public MyApp app;

    public AuthPrefs session;

    /**
     * Null until the first showProgress call; showProgress, dismissProgress and onDestroy all work
     * on this one instance.
     */
    public ProgressDialog progressDialog;

    public RecyclerView billsList;
    /**
     * Assigned only through setAdapter; nothing in this class builds an adapter itself.
     */
    public OrganizationAdapter adapter;
    public CheckoutBasketAccountsBill basket;

    /**
     * Starts empty, may be replaced from the saved bundle in onCreate, and is written back under
     * the same "donationAccounts" key in onSaveInstanceState.
     */
    public ArrayList<BillOrganizations> organizations = new ArrayList<>();

    /**
     * Built with this activity; onStart registers it for connectivity changes and onStop
     * unregisters it, so it only hears changes while the screen is visible.
     */
    public BroadcastReceiver connectivityReceiver = new AllBillRefreshReceiver(this);

    // Accessors used by the request and click callbacks.
    public static OrganizationAdapter setAdapter(AllBillActivity activity, OrganizationAdapter adapter) {
        // Returns its argument so the caller can assign and use the adapter in one expression.
        activity.adapter = adapter;
        return adapter;
    }

    public static MyApp getApp(AllBillActivity activity) {
        return activity.app;
    }

    public static CheckoutBasketAccountsBill setBasket(AllBillActivity activity, CheckoutBasketAccountsBill basket) {
        activity.basket = basket;
        return basket;
    }

    /**
     * Static entry point so a click listener outside this class can start requestOrgBills.
     */
    public static void startOrgBillsRequest(AllBillActivity activity, String organizationCode,
                                            String organizationName, String imageUri) {
        activity.requestOrgBills(organizationCode, organizationName, imageUri);
    }

    public static void hideProgress(AllBillActivity activity) {
        activity.dismissProgress();
    }

    public static ArrayList<BillOrganizations> getOrganizations(AllBillActivity activity) {
        return activity.organizations;
    }

    public static OrganizationAdapter getAdapter(AllBillActivity activity) {
        return activity.adapter;
    }

    public static RecyclerView getBillsList(AllBillActivity activity) {
        return activity.billsList;
    }

    public static CheckoutBasketAccountsBill getBasket(AllBillActivity activity) {
        return activity.basket;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Sends userid and orgId; organizationName and imageUri are not sent but handed to the
     * AllBillResponse object. If a JSON put throws, the stack trace is printed and the request is
     * still queued with whatever newEnc_data holds by then.
     */
    public final void requestOrgBills(String organizationCode, String organizationName, String imageUri) {
        showProgress(getString(R.string.please_wait_toast));

        JSONObject data = new JSONObject();
        JSONObject newEnc_data = new JSONObject();
        try {
            data.put("userid", session.getUserId());
            data.put("orgId", organizationCode);

            // Only the encrypted form of the plain JSON is sent, under the single key "data".
            String jj = app.encryptWithSessionKey(data.toString());
            newEnc_data.put("data", jj);
            AppUtils.logDebug(TAG, jj);
            AppUtils.logDebug(TAG, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String sL = AppUtils.getLanguageCode(this);
        // encryptAndStore runs before getNewKeyRsa is read on the next line; keep this order so
        // the header below is read after that call.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        final String NEW_KEY_RSA_ENC = session.getNewKeyRsa();
        final String SESSION_TOKEN = session.getSessionToken();

        /*Request body, success and error listener are bundled with
          the request object. We add it to our network request queue.*/

        StringRequest tagBillAccount = RequestFactory.newMerchantUploadRequest(
                ApiUrls.tagBillAccountsUrl,
                new AllBillResponse(this, organizationName, imageUri),
                new AllBillOrganizationBillsErrorListener(this),
                newEnc_data.toString(),
                sL,
                NEW_KEY_RSA_ENC,
                SESSION_TOKEN);
        // Returns at once; the dialog shown at the start stays up until dismissProgress runs, for
        // example through hideProgress or onDestroy.
        NetworkManager.getInstance().getRequestQueue().add(tagBillAccount);
    }

    public final void showProgress(String message) {
        // If a dialog is already showing, nothing changes, not even its text: loadBills followed
        // by requestOrgBills while the first dialog is up keeps the loading message.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d(TAG, "isNotNull");
        } else {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot dismiss it while a request is pending.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Same steps as requestOrgBills, but the payload holds only userid, it goes to the
     * organization list URL, and the response goes to AllBillResponseListener.
     */
    public final void loadBills() {
        showProgress(getString(R.string.loading_contents));

        JSONObject data = new JSONObject();
        JSONObject newEnc_data = new JSONObject();
        try {
            data.put("userid", session.getUserId());

            String jj = app.encryptWithSessionKey(data.toString());
            newEnc_data.put("data", jj);
            AppUtils.logDebug(TAG, jj);
            AppUtils.logDebug(TAG, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String sL = AppUtils.getLanguageCode(this);
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        final String NEW_KEY_RSA_ENC = session.getNewKeyRsa();
        final String SESSION_TOKEN = session.getSessionToken();

        /*Request body, success and error listener are bundled with
          the request object. We add it to our network request queue.*/

        StringRequest tagBillOrgRequest = RequestFactory.newMerchantUploadRequest(
                ApiUrls.tagBillOrganizationUrl,
                new AllBillResponseListener(this),
                new AllBillErrorListener(this),
                newEnc_data.toString(),
                sL,
                NEW_KEY_RSA_ENC,
                SESSION_TOKEN);
        NetworkManager.getInstance().getRequestQueue().add(tagBillOrgRequest);
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden; the field keeps its
     * reference.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get global application context.
        app = MyApp.getAppInstance();
        // Runs before setContentView, so whatever it applies is in place when the layout is
        // inflated.
        app.applyStoredLanguage();
        setContentView(R.layout.activity_all_bill);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create persistent app data store.
        session = AuthPrefs.getInstance(this);

        // Obtain application singletons.
        appContainer = NetworkManager.getInstance();

        // Global request queue.
        networkClient = appContainer.getRequestQueue();
        session = AuthPrefs.getInstance(this);

        billsList = (RecyclerView) findViewById(R.id.rvBills);
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        billsList.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.number_of_org)));
        if (savedInstanceState != null) {
            // Reads the list saved by onSaveInstanceState; getParcelableArrayList returns null if
            // the key is absent, which would replace the empty list.
            organizations = savedInstanceState.getParcelableArrayList("donationAccounts");
        } else {
            Log.d(TAG, "else");
        }

        // When the check fails, only a short toast appears and no request is made from here.
        if (app.isNetworkConnectedByIndex()) {
            // Load bill org
            loadBills();
        } else {
            Toast.makeText(app, R.string.problem_with_internet_connection, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        dismissProgress();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The key must match the one read in onCreate.
        savedInstanceState.putParcelableArrayList("donationAccounts", organizations);

        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Binds BillOrganizations to grid cells; it keeps the list reference it is given, and activity
     * points at the enclosing screen.
     */
    public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.OrganizationViewHolder> {

        public List<BillOrganizations> items;
        public final AllBillActivity activity = AllBillActivity.this;

        public class OrganizationViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public TextView name;

            public OrganizationViewHolder(View v) {
                super(v);
                image = (SimpleDraweeView) itemView.findViewById(R.id.ivPhotoOrg);
                name = (TextView) itemView.findViewById(R.id.tvNameOrg);
            }
        }

        public OrganizationAdapter(List<BillOrganizations> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Inflate list item.
        @Override
        public OrganizationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.bill_organization_item, viewGroup, false);
            return new OrganizationViewHolder(v);
        }

        // Populate inflated item view.
        @Override
        public void onBindViewHolder(OrganizationViewHolder viewHolder, final int i) {
            // The image URL is built from a fixed prefix plus address and name. Positions 0 and 1
            // instead use bundled drawables, a few priority values set FIT_XY or CENTER_CROP
            // scaling, and every branch shows getPhone as the label. For example, an item at
            // position 2 with priority 9623 loads the remote URL with CENTER_CROP.
            final BillOrganizations item = items.get(i);
            String imageUri = "https://hesab.af/" + item.getAddress() + item.getName();
            Log.d("image", "onCreateView: " + imageUri);
            Log.d(TAG, "Image URL: https://hesab.af/" + item.getAddress() + item.getName());

            // Position is checked before priority, so items at index 0 or 1 get the bundled images
            // even when their priority matches a later branch.
            if (i == 0) {
                imageUri = "android.resource://af.hesab.app.merchant/drawable/breshna_new";
                viewHolder.image.setImageURI(Uri.parse(imageUri));
                viewHolder.name.setText(item.getPhone());
            } else if (i == 1) {
                imageUri = "android.resource://af.hesab.app.merchant/drawable/oqaab";
                viewHolder.image.setImageURI(Uri.parse(imageUri));
                viewHolder.name.setText(item.getPhone());
            } else if (item.getPriority() == 783) {
                Log.d("ImageOrgUri", imageUri + "");
                viewHolder.image.setImageURI(imageUri);
                viewHolder.name.setText(item.getPhone());
                viewHolder.image.getHierarchy().setActualImageScaleType(ScaleType.FIT_XY);

            } else if (item.getPriority() == 10181) {
                Log.d("ImageOrgUri", imageUri + "");
                viewHolder.image.setImageURI(imageUri);
                viewHolder.name.setText(item.getPhone());
                viewHolder.image.getHierarchy().setActualImageScaleType(ScaleType.FIT_XY);

            } else if (item.getPriority() == 9940) {
                Log.d("ImageOrgUri", imageUri + "");
                viewHolder.image.setImageURI(imageUri);
                viewHolder.name.setText(item.getPhone());
                viewHolder.image.getHierarchy().setActualImageScaleType(ScaleType.FIT_XY);

            } else if (item.getPriority() == 9623) {
                Log.d("ImageOrgUri", imageUri + "");
                viewHolder.image.setImageURI(imageUri);
                viewHolder.name.setText(item.getPhone());
                viewHolder.image.getHierarchy().setActualImageScaleType(ScaleType.CENTER_CROP);

            } else {
                Log.d("ImageOrgUri", imageUri + "");
                viewHolder.image.setImageURI(imageUri);
                viewHolder.name.setText(item.getPhone());
            }
            // The listener receives the adapter, the position and the item, and it is set on the
            // image only, not the whole cell.
            viewHolder.image.setOnClickListener(new BillOrganizationClickListener(this, i, item));

        }
    }

}
