/*
 * Lets the user turn four notification channels on or off (transaction and ads, each by SMS and
 * email), backed by settingsState, a map from the four key constants to 0 or 1. On creation the
 * map is either restored from saved state or filled with zeros, one shared listener is attached to
 * all four switches, and the current values are fetched from getPrefUrl unless they were already
 * loaded. The update button leads to updateSettings, which posts all four values to changePrefUrl
 * once settings are loaded. Both requests encrypt a JSON body with the session key and send the
 * re-encrypted AES key and session token. Each one also broadcasts an action that this activity's
 * own settingsReceiver listens for between onStart and onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.NotificationSettingsCallback;
import app.merchant.callbacks.NotificationSettingsCancelListener;
import app.merchant.callbacks.NotificationSwitchListener;
import app.merchant.callbacks.NotificationsErrorCallback;
import app.merchant.callbacks.NotificationsResponseCallback;
import app.merchant.callbacks.NotificationsSettingsClickListener;
import app.merchant.callbacks.NotificationsSettingsReceiver;
import app.merchant.callbacks.NotificationsSettingsResponseListener;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsSettingsActivity extends AppCompatActivity {
    public static final String TAG = "NotificationsSettingsActivity";
    /**
     * Map keys for settingsState; the same four keys pick the JSON fields sent in updateSettings.
     */
    public static final Integer transactionSmsKey = 1;
    public static final Integer transactionEmailKey = 2;
    public static final Integer adsSmsKey = 3;
    public static final Integer adsEmailKey = 4;
    public NetworkManager preferences;
    public RequestQueue requestQueue;
    /**
     * Saved and restored as "is_settings_Loaded"; while false, onCreate fetches and updateSettings
     * sends nothing.
     */
    public boolean isSettingsLoaded;
    /**
     * Set at the start of fetchSettings and never cleared in this class.
     */
    public boolean isSettingsRequested;
    public CoordinatorLayout rootLayout;
    public AuthPrefs session;
    public boolean isUpdating = false;
    public Switch transactionSmsSwitch;
    public Switch transactionEmailSwitch;
    public Switch adsSmsSwitch;
    public Switch adsEmailSwitch;
    /**
     * Holds 0 or 1 per key and is saved whole as a Serializable, so it survives recreation
     * together with isSettingsLoaded.
     */
    public HashMap<Integer, Integer> settingsState;
    public Button updateButton;
    /**
     * One listener instance is shared by all four switches.
     */
    public CompoundButton.OnCheckedChangeListener switchChangeListener = new NotificationSwitchListener(this);
    public BroadcastReceiver settingsReceiver = new NotificationsSettingsReceiver(this);
    /**
     * Gate for updateSettings: once set, further update calls return without sending.
     */
    public boolean isUpdateInFlight;
    public MyApp app;
    public ProgressDialog progressDialog;

    /**
     * Static pass-throughs that forward to the instance member of the same name for the given
     * activity.
     */
    public static void dismissProgressDialog(NotificationsSettingsActivity activity) {
        activity.dismissProgressDialog();
    }

    public static void showProgressDialog(NotificationsSettingsActivity activity, String message) {
        activity.showProgressDialog(message);
    }

    public static void applySettingsState(NotificationsSettingsActivity activity) {
        activity.applySettingsState();
    }

    public static void updateSettings(NotificationsSettingsActivity activity) {
        activity.updateSettings();
    }

    public static MyApp getApp(NotificationsSettingsActivity activity) {
        return activity.app;
    }

    public static Integer getTransactionEmailKey() {
        return transactionEmailKey;
    }

    public static Integer getAdsEmailKey() {
        return adsEmailKey;
    }

    public static Integer getTransactionSmsKey() {
        return transactionSmsKey;
    }

    public static Integer getAdsSmsKey() {
        return adsSmsKey;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * When a dialog is already showing, it only logs and keeps the old dialog and message;
     * otherwise it creates a new one that Back can cancel but an outside touch cannot, and a
     * cancel goes to NotificationSettingsCancelListener.
     */
    public final void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing())
            Log.d(TAG, "isNotNull");
        else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(new NotificationSettingsCancelListener(this));
            progressDialog.show();
        }
    }

    /**
     * Only values equal to 1 turn a switch on; 0 leaves the switch as it is. All four keys must be
     * present, since a missing key unboxes null and throws NullPointerException. Because the
     * listeners are attached in onCreate, a switch that goes from off to on here also fires
     * switchChangeListener.
     */
    public final void applySettingsState() {
        if (settingsState.get(transactionEmailKey) == 1) {
            transactionEmailSwitch.setChecked(true);
        }
        if (settingsState.get(transactionSmsKey) == 1) {
            transactionSmsSwitch.setChecked(true);
        }
        if (settingsState.get(adsEmailKey) == 1) {
            adsEmailSwitch.setChecked(true);
        }
        if (settingsState.get(adsSmsKey) == 1) {
            adsSmsSwitch.setChecked(true);
        }
    }

    /**
     * Marks a request as made before building it, then broadcasts the action that settingsReceiver
     * is registered for.
     */
    public final void fetchSettings() {
        isSettingsRequested = true;
        sendBroadcast(new Intent("af.hesab.app.RequestNotificationSettings"));
        JSONObject postData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String dataValue = null;
        try {
            postData.put("userid", session.getUserId());
            String data = postData.toString();
            dataValue = app.encryptWithSessionKey(data);
            jsonObject.put("data", dataValue);
            AppUtils.logDebug(TAG, dataValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String appLanguage = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String encryptedAesKey = session.getNewKeyRsa();
        String signature = session.getSessionToken();

        // Results go to NotificationsResponseCallback and failures to
        // NotificationSettingsCallback.
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.getPrefUrl, new NotificationsResponseCallback(this), new NotificationSettingsCallback(this), jsonObject.toString(), appLanguage, encryptedAesKey, signature);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void bindViews() {
        updateButton = (Button) findViewById(R.id.btnupdatesettings);
        transactionEmailSwitch = (Switch) findViewById(R.id.transactionswitchemail);
        adsEmailSwitch = (Switch) findViewById(R.id.advertismentswitchemail);
        transactionSmsSwitch = (Switch) findViewById(R.id.transactionswitchsms);
        adsSmsSwitch = (Switch) findViewById(R.id.advertismentswitchsms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored language is applied before the layout is inflated, so the inflated views use
        // it.
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_notifications_settings);
        preferences = NetworkManager.getInstance();
        requestQueue = preferences.getRequestQueue();
        session = AuthPrefs.getInstance(this);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootcordinatorlayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notification_settings));
        bindViews();
        // A restored map comes from the Bundle by key; a HashMap is Serializable, so it
        // round-trips through instance state.
        if (savedInstanceState != null) {
            isSettingsLoaded = savedInstanceState.getBoolean("is_settings_Loaded");
            settingsState = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("is_switchStateChanged");
        } else {
            // Defaults are all 0, so applying them checks no switch.
            settingsState = new HashMap<>();
            settingsState.put(transactionSmsKey, 0);
            settingsState.put(transactionEmailKey, 0);
            settingsState.put(adsSmsKey, 0);
            settingsState.put(adsEmailKey, 0);
        }
        // Listeners are attached after the map is ready and before any fetch can apply values.
        transactionSmsSwitch.setOnCheckedChangeListener(switchChangeListener);
        adsEmailSwitch.setOnCheckedChangeListener(switchChangeListener);
        adsSmsSwitch.setOnCheckedChangeListener(switchChangeListener);
        transactionEmailSwitch.setOnCheckedChangeListener(switchChangeListener);
        updateButton.setOnClickListener(new NotificationsSettingsClickListener(this));
        // After a recreation with settings already loaded, the values come from the saved map and
        // no request is sent.
        if (!isSettingsLoaded) {
            fetchSettings();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Keys must match those read in onCreate.
        outState.putBoolean("is_settings_Loaded", isSettingsLoaded);
        outState.putSerializable("is_switchStateChanged", settingsState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // One filter covers both actions, so a single receiver handles both the fetch and the
        // update broadcasts.
        IntentFilter filter = new IntentFilter("af.hesab.app.RequestNotificationSettings");
        filter.addAction("af.hesab.app.UpdateCurrentNotificationSettings");
        registerReceiver(settingsReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(settingsReceiver);

    }

    /**
     * Sends nothing until settings are loaded; once loaded, the first call sets isUpdateInFlight
     * and later calls return while it is true. Example: a map of {1:1, 2:0, 3:0, 4:1} posts
     * transSMS "1", transEmail "0", addsSMS "0", addsEmail "1".
     */
    public final void updateSettings() {
        if (isSettingsLoaded) {
            if (!isUpdateInFlight) {
                isUpdateInFlight = true;
            } else {
                return;
            }
        } else {
            if (isSettingsRequested) {

            } else {

            }
            // When settings are not loaded it returns here whether or not a fetch was requested.
            return;
        }
        // Broadcast before the request is built, so settingsReceiver hears of the update when it
        // is registered.
        sendBroadcast(new Intent("af.hesab.app.UpdateCurrentNotificationSettings"));
        JSONObject postData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String dataValue = null;
        try {
            postData.put("userid", session.getUserId());
            // Integer.toString sends each flag as a string such as "0" or "1"; a missing key would
            // throw NullPointerException here.
            postData.put("transSMS", settingsState.get(transactionSmsKey).toString());
            postData.put("transEmail", settingsState.get(transactionEmailKey).toString());
            postData.put("addsSMS", settingsState.get(adsSmsKey).toString());
            postData.put("addsEmail", settingsState.get(adsEmailKey).toString());
            String data = postData.toString();
            dataValue = app.encryptWithSessionKey(data);
            jsonObject.put("data", dataValue);
            AppUtils.logDebug(TAG, dataValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String appLanguage = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String encryptedAesKey = session.getNewKeyRsa();
        String signature = session.getSessionToken();
        // Results go to NotificationsSettingsResponseListener and failures to
        // NotificationsErrorCallback.
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.changePrefUrl, new NotificationsSettingsResponseListener(this), new NotificationsErrorCallback(this), jsonObject.toString(), appLanguage, encryptedAesKey, signature);
        requestQueue.add(jsonObjectRequest);
    }
}
