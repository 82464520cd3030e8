/*
 * Shows the signed-in user's notifications in a pull-to-refresh RecyclerView and talks to the
 * server through the shared Volley queue. Each of its three requests (list, count/status,
 * mark-read) is built the same way: a JSON body with "userid" (and "notid" for mark-read) is
 * encrypted by app.encryptWithSessionKey and wrapped under "data"; then the stored AES key is
 * re-encrypted, and the request is sent with the language code, session.getNewKeyRsa() and the
 * session token. The named listener classes get the results, and the static pass-throughs expose
 * this activity's fields and methods by activity argument. onCreate must build app, session,
 * requestQueue and adapter before bindViews and the first fetch. The five broadcast receivers are
 * registered in onStart and unregistered in onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.NotificationItemClickListener;
import app.merchant.callbacks.NotificationsFetchErrorListener;
import app.merchant.callbacks.NotificationsFetchResponseListener;
import app.merchant.callbacks.NotificationsMarkReadErrorListener;
import app.merchant.callbacks.NotificationReadReceiver;
import app.merchant.callbacks.NotificationReadResponseListener;
import app.merchant.callbacks.NotificationsErrorListener;
import app.merchant.callbacks.NotificationsReceiver;
import app.merchant.callbacks.NotificationsResponseListener;
import app.merchant.callbacks.NotificationsStateReceiver;
import app.merchant.callbacks.ProfileCompletionReceiver;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "NotificationsActivity";
    public AuthPrefs session;
    public NetworkManager preferences;
    public RequestQueue requestQueue;
    /**
     * Gate for fetchNotifications: set to true before a list request is built, and a call made
     * while it is true returns without sending anything.
     */
    public boolean isRequestInFlight = false;
    public boolean isSettingsLoaded = false;
    public boolean isProfileLoaded = false;
    /**
     * Filled in onCreate: the header name "userid" and the user id are both passed through
     * app.encryptString, while the session token is stored as is under an encrypted "token" name.
     */
    public Map<String, String> requestHeaders;
    /**
     * Survives recreation through onSaveInstanceState; while false, a connectivity broadcast with
     * the network up triggers fetchNotifications.
     */
    public boolean isLoaded = false;
    /**
     * Backing list for the adapter, which reads this field on every call, so replacing it through
     * setNotifications changes what the adapter sees without a new adapter.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();
    public ImageView refreshItemsIcon;
    public RecyclerView notificationsList;
    public NotificationsAdapter adapter;
    public View noItemLayout;
    public TextView noItemFailedText;
    public TextView noItemExistsText;
    public ImageView noItemExistsIcon;
    public TextView userNameView;
    public TextView messageView;
    public SwipeRefreshLayout swipeRefresh;
    public View noItemFailedLayout;
    public LinearLayout profileCompletionLayout;
    public ProgressBar progressBar;
    public View noItemExistsLayout;
    public SimpleDraweeView profileImage;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Receivers are created with this activity at construction and only become active between
     * onStart and onStop.
     */
    public BroadcastReceiver viewsMessagesReceiver = new NotificationsReceiver(this);
    public BroadcastReceiver viewsMessagesHandlerReceiver = new NotificationsStateReceiver(this);
    public MyApp app;
    public BroadcastReceiver readNotificationReceiver = new NotificationReadReceiver(this);
    public BroadcastReceiver profileCompletionReceiver = new ProfileCompletionReceiver(this);
    public ImageView firstStepIcon;
    public ImageView secondStepIcon;
    public ImageView firstStepIcon2;
    public ImageView secondStepIcon2;
    public boolean isFetchingNotifications;
    public boolean isConnected;

    /**
     * Static pass-throughs taking the activity as first argument; the setters return the value
     * they store, so they can be used like an assignment expression.
     */
    public static ArrayList setNotifications(NotificationsActivity activity, ArrayList notifications) {
        activity.notifications = notifications;
        return notifications;
    }

    public static void redirectToWelcome(NotificationsActivity activity) {
        activity.redirectToWelcome();
    }

    public static void markNotificationRead(NotificationsActivity activity, int badgeCount, int clickedPosition) {
        activity.markNotificationRead(badgeCount, clickedPosition);
    }

    public static void setNotificationIcon(NotificationsActivity activity, ImageView typeIcon, int badgeCount) {
        activity.setNotificationIcon(typeIcon, badgeCount);
    }

    public static boolean setLoaded(NotificationsActivity activity, boolean isLoaded) {
        activity.isLoaded = isLoaded;
        return isLoaded;
    }

    public static boolean isConnected(NotificationsActivity activity) {
        return activity.isConnected;
    }

    public static ImageView getSecondStepIcon2(NotificationsActivity activity) {
        return activity.secondStepIcon2;
    }

    public static TextView getMessageView(NotificationsActivity activity) {
        return activity.messageView;
    }

    public static LinearLayout getProfileCompletionLayout(NotificationsActivity activity) {
        return activity.profileCompletionLayout;
    }

    public static ImageView getSecondStepIcon(NotificationsActivity activity) {
        return activity.secondStepIcon;
    }

    public static ImageView getFirstStepIcon(NotificationsActivity activity) {
        return activity.firstStepIcon;
    }

    public static String getTag() {
        return TAG;
    }

    public static void fetchNotifications(NotificationsActivity activity) {
        activity.fetchNotifications();
    }

    public static boolean isLoaded(NotificationsActivity activity) {
        return activity.isLoaded;
    }

    public static ArrayList getNotifications(NotificationsActivity activity) {
        return activity.notifications;
    }

    public static NotificationsAdapter getAdapter(NotificationsActivity activity) {
        return activity.adapter;
    }

    public static boolean isFetchingNotifications(NotificationsActivity activity) {
        return activity.isFetchingNotifications;
    }

    public static ImageView getFirstStepIcon2(NotificationsActivity activity) {
        return activity.firstStepIcon2;
    }

    public static SimpleDraweeView getProfileImage(NotificationsActivity activity) {
        return activity.profileImage;
    }

    public static TextView getUserNameView(NotificationsActivity activity) {
        return activity.userNameView;
    }

    @Override
    public void onRefresh() {
        fetchNotifications();
    }

    /**
     * Picks a background circle and a glyph from the int code; codes sharing a case share an icon,
     * and any code with no case falls to the default payment icon. Example: 9 gives
     * circle_pin_msg_type_4 with ic_sms, 5 and 6 both give ic_withdraw_transaction, and 3 or 10
     * give circle_pin_msg_type_default with ic_payment.
     */
    public final void setNotificationIcon(ImageView typeIcon, int badgeCount) {
        switch (badgeCount) {
            case 1:
            case 2:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_credit_card);
                break;
            case 4:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_deposit);
                break;
            case 5:
            case 6:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_withdraw_transaction);
                break;
            case 7:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_add_contact);
                break;
            case 8:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_delete);
                break;
            case 9:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_4);
                typeIcon.setImageResource(R.drawable.ic_sms);
                break;
            case 11:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_feedback);
                break;
            case 12:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_1);
                typeIcon.setImageResource(R.drawable.ic_app_suggestion);
                break;
            case 13:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_2);
                typeIcon.setImageResource(R.drawable.ic_bug_report);
                break;
            case 14:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_4);
                typeIcon.setImageResource(R.drawable.ic_fraud);
                break;
            case 15:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_3);
                typeIcon.setImageResource(R.drawable.ic_emergency);
                break;
            default:
                typeIcon.setBackgroundResource(R.drawable.circle_pin_msg_type_default);
                typeIcon.setImageResource(R.drawable.ic_payment);
        }
    }

    /**
     * The first argument goes to the server as "notid", while clickedPosition is handed only to
     * NotificationReadResponseListener and is never sent. There is no in-flight guard here, so
     * each call queues its own request.
     */
    public final void markNotificationRead(int badgeCount, int clickedPosition) {
        JSONObject postData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String dataValue = null;
        try {
            postData.put("userid", session.getUserId());
            // Concatenating with "" sends the id as a JSON string, e.g. 42 becomes "notid":"42"
            // rather than a number.
            postData.put("notid", "" + badgeCount);
            String data = postData.toString();
            dataValue = app.encryptWithSessionKey(data);
            jsonObject.put("data", dataValue);
            AppUtils.logDebug(TAG, dataValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String appLanguage = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // Runs before getNewKeyRsa() is read; the encrypted key sent with the request comes from
        // that getter.
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String encryptedAesKey = session.getNewKeyRsa();
        String signature = session.getSessionToken();
        // The body is the outer JSON with the encrypted "data" string; the URL is
        // changeNotifReadUrl.
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.changeNotifReadUrl, new NotificationReadResponseListener(this, clickedPosition), new NotificationsMarkReadErrorListener(this), jsonObject.toString(), appLanguage, encryptedAesKey, signature);
        requestQueue.add(jsonObjectRequest);
    }

    public final void fetchNotifications() {
        // The check and the set happen before any work, so a second call (swipe, connectivity
        // change) returns at once while this flag is true.
        if (!isRequestInFlight) {
            isRequestInFlight = true;
        } else {
            return;
        }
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
        // The action name matches the filter of viewsMessagesHandlerReceiver registered in
        // onStart, so this activity is told a fetch has begun before the request is queued.
        Intent intent = new Intent("af.hesab.app.merchant." + "updateViewsMessagesReceiver");
        this.sendBroadcast(intent);
        // Results of the list request go to NotificationsFetchResponseListener, failures to
        // NotificationsFetchErrorListener.
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.getNotificationsUrl, new NotificationsFetchResponseListener(this), new NotificationsFetchErrorListener(this), jsonObject.toString(), appLanguage, encryptedAesKey, signature);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Must run after adapter is created, since the RecyclerView is given the adapter field as it
     * is at this moment.
     */
    public final void bindViews() {
        noItemFailedLayout = findViewById(R.id.llNoItemFailed);
        noItemLayout = findViewById(R.id.layoutNoItem);
        noItemFailedText = (TextView) findViewById(R.id.tvNoItemFailed);
        noItemExistsText = (TextView) findViewById(R.id.tvNoItemExists);
        refreshItemsIcon = (ImageView) findViewById(R.id.ivRefreshItems);
        noItemExistsIcon = (ImageView) findViewById(R.id.ivNoItemExists);
        progressBar = (ProgressBar) findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        profileImage = (SimpleDraweeView) findViewById(R.id.ivProfileImage);
        userNameView = (TextView) findViewById(R.id.tvNameUser);
        messageView = (TextView) findViewById(R.id.tvMessageProfile);
        firstStepIcon = (ImageView) findViewById(R.id.ivfirststep);
        secondStepIcon = (ImageView) findViewById(R.id.ivSecondtstep);
        firstStepIcon2 = (ImageView) findViewById(R.id.ivfirststep1);
        secondStepIcon2 = (ImageView) findViewById(R.id.ivSecondtstep2);
        //noinspection ConstantConditions
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
        // Pull-to-refresh calls back into onRefresh on this activity.
        swipeRefresh.setOnRefreshListener(this);
        profileCompletionLayout = (LinearLayout) findViewById(R.id.llProfileCompletion);
        notificationsList = (RecyclerView) findViewById(R.id.rvNotifications);
        // Vertical list that is not reversed, so index 0 of notifications is shown at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationsList.setLayoutManager(layoutManager);
        notificationsList.setItemAnimator(new DefaultItemAnimator());
        notificationsList.addItemDecoration(new DividerItemDecoration(this, 1));
        notificationsList.setAdapter(adapter);
        // Row taps are detected by RecyclerItemTouchListener and handed to
        // NotificationItemClickListener.
        notificationsList.addOnItemTouchListener(new RecyclerItemTouchListener(this, notificationsList, new NotificationItemClickListener(this)));
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the task before the welcome screen starts, so Back
     * cannot return to this screen; finish() also ends this instance.
     */
    public final void redirectToWelcome() {
        Intent intent = new Intent(this, WelcomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Despite its name, it posts only "userid" to changeNotifStatusUrl, with results going to
     * NotificationsResponseListener and NotificationsErrorListener; unlike fetchNotifications it
     * has no in-flight guard.
     */
    public final void fetchNotificationCount() {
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
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.changeNotifStatusUrl, new NotificationsResponseListener(this), new NotificationsErrorListener(this), jsonObject.toString(), appLanguage, encryptedAesKey, signature);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // The app singleton has to be set first, because the header setup below and every request
        // builder call its encryption methods.
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notifications));
        preferences = NetworkManager.getInstance();
        session = AuthPrefs.getInstance(this);
        requestQueue = preferences.getRequestQueue();
        requestHeaders = new HashMap<>();
        // Header names are encrypted as well as the user id; the token value is put in unchanged.
        requestHeaders.put(app.encryptString("userid"), app.encryptString(session.getUserId() + ""));
        requestHeaders.put(app.encryptString("token"), session.getSessionToken());

        session = AuthPrefs.getInstance(this);
        preferences = NetworkManager.getInstance();
        requestQueue = preferences.getRequestQueue();
        // Created before bindViews so the RecyclerView gets a non-null adapter.
        adapter = new NotificationsAdapter(this);
        bindViews();
        // Both requests are queued on every creation, the count/status request first, then the
        // list.
        fetchNotificationCount();
        fetchNotifications();
        // Restored after the fetches are queued, so it does not stop them; it only changes what
        // later connectivity broadcasts do.
        if (savedInstanceState != null) {
            isLoaded = savedInstanceState.getBoolean("isLoaded");

        }
        // Has to exist before onStart registers it.
        connectivityReceiver = new ConnectivityReceiver();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's Up arrow acts like the Back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLoaded", isLoaded);
    }

    /**
     * The framework calls this variant only for activities with a persistable mode, so isLoaded is
     * written here too to cover that path.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isLoaded", isLoaded);

    }

    @Override
    public void onStart() {
        super.onStart();
        // These five registrations must match the five unregistrations in onStop; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(readNotificationReceiver, new IntentFilter("af.hesab.app.merchant.READ_NOTIFICATION_RECEIVER"));
        registerReceiver(viewsMessagesHandlerReceiver, new IntentFilter("af.hesab.app.merchant." + "updateViewsMessagesReceiver"));
        registerReceiver(viewsMessagesReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsNotificationReceiver"));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(profileCompletionReceiver,new IntentFilter("af.hesab.app.merchant.requestCheckProfileCompletion"));

    }

    @Override
    public void onStop() {
        unregisterReceiver(readNotificationReceiver);
        unregisterReceiver(viewsMessagesHandlerReceiver);
        unregisterReceiver(viewsMessagesReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(profileCompletionReceiver);

        super.onStop();
    }

    /**
     * Inner class, so it reads isLoaded and calls fetchNotifications on the enclosing activity.
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering in onStart delivers the last one
     * at once and may start a fetch right after the screen starts.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = app.isNetworkConnectedByIndex();
            // A refetch happens only when nothing has loaded yet and the app reports a connection;
            // the in-flight guard still applies.
            if (!isLoaded && connected) {
                fetchNotifications();
            }
        }

    }

    /**
     * Non-static inner class, so item count and binding read the activity's current notifications
     * list and use its setNotificationIcon.
     */
    public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;

        public NotificationsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(inflater.inflate(R.layout.list_notifications_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
            Notification notification = notifications.get(position);
            // A null entry binds nothing to the holder.
            if (notification != null) {
                // Read rows get a light gray background and unread rows white, so a bind has to
                // set one of the two every time.
                if (notification.getRead()) {
                    notificationHolder.messageLayout.setBackgroundResource(R.color.color_lighter_gray);
                } else {
                    notificationHolder.messageLayout.setBackgroundResource(R.color.white);
                }
                ImageView typeIcon = notificationHolder.typeIcon;
                setNotificationIcon(typeIcon, notification.getBadgeCount());
                // Only a blank or whitespace-only title is replaced with "Transaction"; a
                // non-blank title is shown untrimmed, e.g. " Hi " stays " Hi ".
                String title = notification.getTitle().trim().isEmpty()?"Transaction":notification.getTitle();
                notificationHolder.titleView.setText(title);
                notificationHolder.messageText.setText(notification.getContent());
                long updatedDate = notification.getCreatedAt();
                // The stored value is multiplied by 1000, so it is taken as seconds and passed on
                // as milliseconds; 90 becomes 90000. The product is a long, so large values do not
                // overflow int.
                String dateText = AppUtils.getRelativeTimeOrJustNow(updatedDate * 1000);
                notificationHolder.dateView.setText(dateText);
            }
        }

        /**
         * Looks up the five row views once per inflated row so binding does no further
         * findViewById calls.
         */
        private class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView messageText;
            public TextView dateView;
            public ImageView typeIcon;
            public LinearLayout messageLayout;

            public NotificationViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                messageText = (TextView) itemView.findViewById(R.id.tvMessage);
                dateView = (TextView) itemView.findViewById(R.id.tvDate);
                typeIcon = (ImageView) itemView.findViewById(R.id.ivTypeIcon);
                messageLayout = (LinearLayout) itemView.findViewById(R.id.llMessage);

            }

        }


    }
}
