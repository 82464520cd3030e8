/*
 * Shows the current merchant's commissions in a RecyclerView and fetches them only when they are
 * not already held. onCreate takes the list and isLoaded from the saved state and calls
 * loadCommissions only while isLoaded is false. loadCommissions encrypts the user and merchant ids
 * with the session key, refreshes the RSA-wrapped AES key through RsaKeyEncryptor, and queues a
 * request to getCommissionUrl, whose reply goes to MerchantCommissionResponseListener or
 * MerchantCommissionErrorListener. MerchantCommissionUpdateViewsReceiver listens only between
 * onStart and onStop. CommissionAdapter reads the commissions field on every call, so a list put
 * in by setCommissions shows once the adapter is notified.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Commission;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.MerchantCommissionErrorListener;
import app.merchant.callbacks.MerchantCommissionUpdateViewsReceiver;
import app.merchant.callbacks.MerchantCommissionResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's commissions, one row per payment kind with its amount. The list comes from
 * getCommissionUrl when the screen is created. The callbacks reach this screen's state through
 * the static helpers below.
 */
public class MerchantCommissionActivity extends AppCompatActivity {

    public static final String TAG = MerchantCommissionActivity.class.getSimpleName();
    public MyApp app;
    public AuthPrefs session;
    public ProgressDialog progressDialog;
    /**
     * Set by loadCommissions to stop a second request while one is out; only code outside this
     * class clears it.
     */
    public boolean isLoading = false;
    /**
     * Saved with the list, so a screen recreated after a load, for example on rotation, sends no
     * new request.
     */
    public boolean isLoaded = false;
    /**
     * Starts empty, so the adapter shows no rows until a list is put in.
     */
    public ArrayList<Commission> commissions = new ArrayList<>();
    public CommissionAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Built once with this activity and registered and unregistered with each start and stop.
     */
    public BroadcastReceiver updateViewsReceiver = new MerchantCommissionUpdateViewsReceiver(this);

    public static String getTag() {
        return TAG;
    }

    public static void triggerHideProgress(MerchantCommissionActivity activity) {
        activity.hideProgress();
    }

    public static ArrayList<Commission> getCommissions(MerchantCommissionActivity activity) {
        return activity.commissions;
    }

    /**
     * Replaces the list rather than copying into it, and returns the same list it stored.
     */
    public static ArrayList<Commission> setCommissions(MerchantCommissionActivity activity, ArrayList<Commission> commissions) {
        activity.commissions = commissions;
        return commissions;
    }

    public static CommissionAdapter getAdapter(MerchantCommissionActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_merchant_commission);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = AuthPrefs.getInstance(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvCommissions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter can be created before the saved list is restored because it reads the field
        // on each call, not a copy.
        adapter = new CommissionAdapter(this);
        recyclerView.setAdapter(adapter);

        if (savedInstanceState != null) {
            // The restored list replaces the empty initial one, and isLoaded then decides below
            // whether to fetch again.
            commissions = savedInstanceState.getParcelableArrayList("commissions");
            isLoaded = savedInstanceState.getBoolean("isLoaded");
        }
        if (!isLoaded) {
            loadCommissions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("commissions", commissions);
        outState.putBoolean("isLoaded", isLoaded);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action string must match the one the broadcasters send, or the receiver is never
        // called.
        registerReceiver(updateViewsReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay paired.
        unregisterReceiver(updateViewsReceiver);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the screen leaves the foreground; a request still on its way keeps
        // running.
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the commissions of the current merchant. A request already on its way is not sent
     * twice.
     */
    public final void loadCommissions() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        showProgress(getString(R.string.loading_contents));

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("userid", session.getUserId());
            // The merchant id is sent as a string, for example 42 becomes "42", while userid keeps
            // the type getUserId returns.
            data.put("merchantId", "" + session.getMerchantId());
            // The body then has the form {"data": "<ciphertext>"}, and the plain ids never leave
            // in clear.
            String encrypted = app.encryptWithSessionKey(data.toString());
            body.put("data", encrypted);
            AppUtils.logDebug(TAG, encrypted);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever the body
            // holds.
            e.printStackTrace();
        }
        String lang = AppUtils.getLanguageCode(this);
        // Runs before getNewKeyRsa is read, so the request carries the value this call leaves in
        // AuthPrefs.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String keyRsa = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.getCommissionUrl,
                new MerchantCommissionResponseListener(this), new MerchantCommissionErrorListener(this),
                body.toString(), lang, keyRsa, token);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    public final void showProgress(String message) {
        // A new dialog is made only when none is showing, so a second call while one shows keeps
        // the old message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One row per commission: the payment kind (label) and its amount (value).
     */
    public class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.CommissionViewHolder> {
        public final LayoutInflater inflater;

        public CommissionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Counts the activity's current list, so the count follows each replacement made by
            // setCommissions.
            return commissions.size();
        }

        @Override
        public CommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommissionViewHolder(inflater.inflate(R.layout.layout_list_item_commission, parent, false));
        }

        @Override
        public void onBindViewHolder(CommissionViewHolder holder, int position) {
            // The position indexes straight into the activity's list, so the list must not change
            // without notifying the adapter.
            Commission commission = commissions.get(position);
            holder.labelView.setText(commission.getLabel());
            holder.valueView.setText(commission.getValue());
        }

        /**
         * Looks up both text views once per inflated row, so binding a recycled row only sets
         * text.
         */
        public class CommissionViewHolder extends RecyclerView.ViewHolder {
            public TextView labelView;
            public TextView valueView;

            public CommissionViewHolder(View itemView) {
                super(itemView);
                labelView = (TextView) itemView.findViewById(R.id.tvCommissionLabel);
                valueView = (TextView) itemView.findViewById(R.id.tvCommissionValue);
            }
        }
    }
}
