/*
 * Lists the merchant's support messages and keeps the list, its loading state and its empty and
 * failed views in step with the network. onStart registers the state and notification receivers
 * before it calls loadMessages, and onStop unregisters both. loadMessages sets isLoading,
 * broadcasts the state action that this screen's own stateReceiver listens for, encrypts the user
 * id with the session key, refreshes the RSA-wrapped AES key and queues a request to
 * getMessagesUrl, whose reply goes to MessagesResponseListener or MessagesErrorListener.
 * MessagesAdapter reads the messages field on every call. redirectToWelcome logs out and restarts
 * the app at the welcome page with a cleared task.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks.MessagesErrorListener;
import app.merchant.callbacks.MessagesItemClickListener;
import app.merchant.callbacks.MessagesNotificationReceiver;
import app.merchant.callbacks.MessagesResponseListener;
import app.merchant.callbacks.MessagesStateReceiver;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's support messages. The list comes from getMessagesUrl and is fetched again on
 * swipe and whenever a push notification arrives. Tapping a message opens it in
 * SupportChatActivity. The callbacks reach this screen's state through the static helpers below.
 */
public class MessagesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = MessagesActivity.class.getSimpleName();
    public MyApp app;
    public AuthPrefs session;
    /**
     * Set by loadMessages to block a second request while one is out; only code outside this class
     * clears it.
     */
    public boolean isLoading = false;
    /**
     * Read and written by the callbacks through isLoaded and setLoaded.
     */
    public boolean isLoaded = false;
    /**
     * Starts empty, so the adapter shows no rows until a list arrives.
     */
    public ArrayList<Message> messages = new ArrayList<>();
    public MessagesAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The views for the loading, empty and failed states, looked up once in onCreate and public so
     * code outside the activity can switch them.
     */
    public View layoutNoItem;
    public ProgressBar progressItems;
    public View llNoItemExists;
    public View llNoItemFailed;
    public ImageView ivNoItemExists;
    public TextView tvNoItemExists;
    public ImageView ivRefreshItems;
    public TextView tvNoItemFailed;
    /**
     * Built once with this activity; onStart registers them and onStop unregisters them, so they
     * only fire while the screen is visible.
     */
    public BroadcastReceiver stateReceiver = new MessagesStateReceiver(this);
    public BroadcastReceiver notificationReceiver = new MessagesNotificationReceiver(this);

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the value it set, so a caller can assign and test in one step.
     */
    public static boolean setLoaded(MessagesActivity activity, boolean loaded) {
        activity.isLoaded = loaded;
        return loaded;
    }

    public static boolean isLoaded(MessagesActivity activity) {
        return activity.isLoaded;
    }

    public static ArrayList<Message> getMessages(MessagesActivity activity) {
        return activity.messages;
    }

    /**
     * The adapter reads the activity's list on every call, so the new list shows once the adapter
     * is notified.
     */
    public static ArrayList<Message> setMessages(MessagesActivity activity, ArrayList<Message> messages) {
        activity.messages = messages;
        return messages;
    }

    public static MessagesAdapter getAdapter(MessagesActivity activity) {
        return activity.adapter;
    }

    public static void triggerRedirectToWelcome(MessagesActivity activity) {
        activity.redirectToWelcome();
    }

    public static void triggerLoadMessages(MessagesActivity activity) {
        activity.loadMessages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_messages);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = AuthPrefs.getInstance(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvMessages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new MessagesAdapter(this);
        recyclerView.setAdapter(adapter);
        // The touch listener turns taps on rows into calls on MessagesItemClickListener, which is
        // given this activity.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new MessagesItemClickListener(this)));

        layoutNoItem = findViewById(R.id.layoutNoItem);
        progressItems = (ProgressBar) findViewById(R.id.progressItems);
        llNoItemExists = findViewById(R.id.llNoItemExists);
        llNoItemFailed = findViewById(R.id.llNoItemFailed);
        ivNoItemExists = (ImageView) findViewById(R.id.ivNoItemExists);
        tvNoItemExists = (TextView) findViewById(R.id.tvNoItemExists);
        ivRefreshItems = (ImageView) findViewById(R.id.ivRefreshItems);
        tvNoItemFailed = (TextView) findViewById(R.id.tvNoItemFailed);
        // The retry icon in the failed view calls the same loadMessages, so a tap while a load is
        // running does nothing.
        ivRefreshItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // loadMessages sends this same action, and registration comes before the load in onStart,
        // so stateReceiver gets the broadcast from that first load.
        registerReceiver(stateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        registerReceiver(notificationReceiver, new IntentFilter("af.hesab.app.merchant.NotificationReceivedReceiver"));
        // Fetched on every start, so a message answered while the screen was hidden shows up.
        loadMessages();
    }

    @Override
    public void onStop() {
        // Mirrors onStart; unregistering a receiver that is not registered throws
        // IllegalArgumentException, so both pairs must stay matched.
        unregisterReceiver(stateReceiver);
        unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // A swipe while a load is running returns early in loadMessages without sending a second
        // request.
        loadMessages();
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
     * Requests the message list for the current user. A request already on its way is not sent
     * twice. The broadcast lets the state receiver show the loading views.
     */
    public final void loadMessages() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // isLoading is already true when this is sent, so any code reading it when the broadcast
        // arrives sees a load in progress.
        sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));

        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // Only the user id is sent here, whereas the commission request also carries the
            // merchant id.
            data.put("userid", session.getUserId());
            // The body then has the form {"data": "<ciphertext>"}.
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
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.getMessagesUrl,
                new MessagesResponseListener(this), new MessagesErrorListener(this),
                body.toString(), lang, keyRsa, token);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    public final void redirectToWelcome() {
        // Logs out before the welcome page starts, so that page finds no signed-in user.
        app.logout(TAG);
        Intent intent = new Intent(this, WelcomePageActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the app, so Back cannot return to the
        // messages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * One row per message: its title and text. Unread messages (status 0) show in bold.
     */
    public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {
        public final LayoutInflater inflater;

        public MessagesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(inflater.inflate(R.layout.layout_list_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            // Title and content are read as fields, while the status comes through its getter.
            Message message = messages.get(position);
            holder.titleView.setText(message.title);
            holder.contentView.setText(message.content);
            // The typeface is set on every bind because recycled holders keep the last one; for
            // example status 0 gives bold, and any other status gives normal.
            holder.titleView.setTypeface(null, message.getStatus() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView contentView;

            /**
             * Looks up both text views once per inflated row, so binding a recycled row only sets
             * text and style.
             */
            public MessageViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvMessageTitle);
                contentView = (TextView) itemView.findViewById(R.id.tvMessageContent);
            }
        }
    }
}
