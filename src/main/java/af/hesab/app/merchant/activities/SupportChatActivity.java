/*
 * Shows the support conversation for one Message passed in the intent, keeping its chat lines in
 * messageChats and drawing them through MessageAdapter in a vertical RecyclerView. onCreate
 * restores any saved list and loaded flag, reads the message, takes the session and the shared
 * Volley queue, then initViews asks the server for the message's info and sendMessageSeen reports
 * it as seen. Every request is built the same way: ids encrypted with the session key into a
 * "data" field, sent with language, RSA key and token. Listener classes handle the replies using
 * this activity's public fields and helpers, and three broadcast receivers are live only between
 * onStart and onStop.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Message;
import af.hesab.app.merchant.model.MessageChat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.merchant.callbacks.ChatItemRetryListener;
import app.merchant.callbacks.ChatSendClickListener;
import app.merchant.callbacks.ChatSendErrorListener;
import app.merchant.callbacks.ChatSendResponseListener;
import app.merchant.callbacks.SupportChatErrorListener;
import app.merchant.callbacks.SupportChatMessageSeenErrorListener;
import app.merchant.callbacks.SupportChatHistoryResponseListener;
import app.merchant.callbacks.SupportChatMessageReceiver;
import app.merchant.callbacks.SupportChatReadResponseListener;
import app.merchant.callbacks.SupportChatStatusReceiver;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RecyclerItemTouchListener;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatActivity extends AppCompatActivity {
    public static final String TAG = SupportChatActivity.class.getSimpleName();
    public MessageAdapter chatAdapter;
    public AuthPrefs session;
    public MyApp app;
    public NetworkManager dataManager;
    public Message message;

    public EditText messageEditText;
    public ImageView sendButton;

    public Toolbar toolbar;
    public RequestQueue requestQueue;
    public RecyclerView chatList;

    public View noItemLayout;
    public View noItemFailedLayout;
    public View noItemExistsLayout;
    public TextView noItemFailedText;
    public TextView noItemExistsText;
    public ProgressBar progressBar;
    public ImageView refreshImage;
    public ImageView noItemExistsImage;
    
    /**
     * Set once the seen report is queued, so later calls to sendMessageSeen in this instance do
     * nothing.
     */
    public boolean isStatusSent = false;
    /**
     * While true, sendChatToServer returns without building or queuing a request.
     */
    public boolean isSending = false;
    /**
     * Read from the session in onCreate; the adapter compares each chat's status with it to choose
     * the row layout.
     */
    public int userId = 0;
    /**
     * Saved with the instance state; when it comes back true, onCreate skips the seen report.
     */
    public boolean isDataLoaded = false;
    /**
     * Backing list for chatAdapter, saved and restored as parcelables when the activity is
     * recreated.
     */
    public ArrayList<MessageChat> messageChats = new ArrayList<>();
    /**
     * Registered in onStart for the same action that sendMessageSeen and broadcastMessageUpdate
     * send on.
     */
    public BroadcastReceiver messagesReceiver = new SupportChatStatusReceiver(this);
    public ConnectivityReceiver connectivityReceiver;
    
    /**
     * Registered in onStart for the notification-update action.
     */
    public BroadcastReceiver notificationReceiver = new SupportChatMessageReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_support_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Get/Set activity label in action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_support_chat));

        // On recreation the saved list replaces the fresh empty one, and the restored flag decides
        // below whether the seen report is sent again.
        if (savedInstanceState != null) {
            messageChats = savedInstanceState.getParcelableArrayList("messageChats");
            isDataLoaded = savedInstanceState.getBoolean("isDataLoaded");
        }
        //Getting message from Intent
        if (getIntent().hasExtra("message")) {
            message = getIntent().getParcelableExtra("message");
        }
        // Session and queue must be set before initViews, because initViews may call
        // requestMessageInfo, which reads both; the adapter must exist before initViews attaches
        // it.
        dataManager = NetworkManager.getInstance();
        session = AuthPrefs.getInstance(this);
        requestQueue = dataManager.getRequestQueue();
        userId = session.getUserId();
        chatAdapter = new MessageAdapter(this);
        initViews();
        // Runs after initViews; with no message in the intent it does nothing.
        if (!isDataLoaded)
            sendMessageSeen();
        connectivityReceiver = new ConnectivityReceiver();
        // Status 2 locks input here as well as in initViews.
        if (message != null && message.getStatus() == 2) {
            AppUtils.logDebug(TAG, "Status: " + message.getStatus());
            disableInput();
        }
    }

    public final void disableInput() {
        messageEditText.setEnabled(false);
        sendButton.setEnabled(false);
    }

    /**
     * Binds the views, attaches the adapter and row touch handling, and, when a message is
     * present, sets the list background, the title and fetches the message's info from the server.
     */
    public final void initViews() {
        messageEditText = findViewById(R.id.etMessage);
        sendButton = findViewById(R.id.btnSend);
        noItemFailedLayout = findViewById(R.id.llNoItemFailed);
        noItemLayout = findViewById(R.id.layoutNoItem);
        noItemFailedText = findViewById(R.id.tvNoItemFailed);
        noItemExistsText = findViewById(R.id.tvNoItemExists);
        refreshImage = findViewById(R.id.ivRefreshItems);
        noItemExistsImage = findViewById(R.id.ivNoItemExists);
        progressBar = findViewById(R.id.progressItems);
        noItemExistsLayout = findViewById(R.id.llNoItemExists);
        chatList = findViewById(R.id.rvMsgChats);
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatList.setItemAnimator(new DefaultItemAnimator());
        chatList.setAdapter(chatAdapter);
        // Touches on chat rows go to ChatItemRetryListener, which receives this activity so it can
        // act on the list.
        chatList.addOnItemTouchListener(new RecyclerItemTouchListener(this, chatList, new ChatItemRetryListener(this)));
        if (message != null) {
            AppUtils.logDebug(TAG, "Type: " + message.getType());
            chatList.setBackgroundResource(R.color.color_tab_1_background);
            // Status 2 marks the report as solved: input is locked and the centred hint says so.
            if (message.getStatus() == 2) {
                messageEditText.setEnabled(false);
                sendButton.setEnabled(false);
                messageEditText.setHint(R.string.report_solved);
                messageEditText.setGravity(Gravity.CENTER);
            }
            // The title is the recipient number turned into local form by AppUtils, replacing the
            // title set in onCreate.
            String title = AppUtils.toLocalPhoneNumber(message.getSendTo());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
            requestMessageInfo(message.getId());
        }
        sendButton.setOnClickListener(new ChatSendClickListener(this));
    }

    /**
     * Receives connectivity-change broadcasts while the activity is started, and checks for a
     * connection before the data has been loaded.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (app.isNetworkConnectedByIndex() && !isDataLoaded) {
            }
        }
    }

    /**
     * First tells other screens on the messages action (type 1) that the message was opened, then
     * posts the user and message ids to the seen endpoint; the reply goes to
     * SupportChatHistoryResponseListener.
     */
    public final void sendMessageSeen() {
        //Notifies the message list and reports this message to the server once.
        if (message != null && !isStatusSent) {
            // Set before the request is built, so a repeat call returns early even if the request
            // later fails.
            isStatusSent = true;
            Intent broadcastIntent = new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver");
            broadcastIntent.putExtra("type", 1);
            MyApp.getAppInstance().sendBroadcast(broadcastIntent);
            JSONObject params = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                params.put("userid", session.getUserId());
                params.put("msgid", "" + message.getId());
                // Only the encrypted form of params travels, under the "data" key; on a
                // JSONException the catch prints it and the request is still queued with whatever
                // jsonObject holds.
                String requestData = app.encryptWithSessionKey(params.toString());
                jsonObject.put("data", requestData);
                AppUtils.logDebug(TAG, requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String lang = AppUtils.getLanguageCode(this);
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            // Same key steps as the other two request builders in this class: encryptAndStore runs
            // first, then the RSA key and token are read from the session for the request.
            rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
            String pKey = session.getNewKeyRsa();
            String token = session.getSessionToken();
            StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.messageSeenUrl
                    , new SupportChatHistoryResponseListener(this)
                    , new SupportChatMessageSeenErrorListener(this)
                    , jsonObject.toString(), lang, pKey, token);
            requestQueue.add(request);
        }
    }

    /**
     * Same payload shape as the seen report (user id and message id), but posted to the
     * status-change endpoint with SupportChatReadResponseListener and SupportChatErrorListener
     * handling the result.
     */
    public final void requestMessageInfo(int id) {
        JSONObject params = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            params.put("userid", session.getUserId());
            params.put("msgid", "" + id);
            String requestData = app.encryptWithSessionKey(params.toString());
            jsonObject.put("data", requestData);
            AppUtils.logDebug(TAG, requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String lang = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String pKey = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.changeMsgStatusUrl
                , new SupportChatReadResponseListener(this)
                , new SupportChatErrorListener(this)
                , jsonObject.toString(), lang, pKey, token);
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; the toolbar home button is routed here as well.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Non-home items still reach the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels only the notification posted with both this fixed tag and the given id; one with the
     * same id under another tag stays.
     */
    public final void cancelNotification(int id) {
        //Cancels the notification with the given id.
        String tag = "Hesab";
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "Canceling notification with id:%d and Tag: Hesab", id));
        NotificationManagerCompat.from(this).cancel(tag, id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //This function is for saving some important data into a bundle.
        super.onSaveInstanceState(outState);
        // These two keys are what onCreate reads back when savedInstanceState is not null.
        outState.putParcelableArrayList("messageChats", messageChats);
        outState.putBoolean("isDataLoaded", isDataLoaded);
    }

    @Override
    public void onStart() {
        //This function is for starting the activity.
        super.onStart();
        // Both custom actions are plain broadcasts sent through the application context, so
        // registering here is enough to receive them.
        IntentFilter messageFilter = new IntentFilter("af.hesab.app.merchant.updateViewsMessagesReceiver");
        registerReceiver(messagesReceiver, messageFilter);
        IntentFilter notificationFilter = new IntentFilter("af.hesab.app.merchant.updateViewsNotificationReceiver");
        registerReceiver(notificationReceiver, notificationFilter);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onStop() {
        //This function is for stopping the activity.
        unregisterReceiver(messagesReceiver);
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    /**
     * Helper class that interacts between activity's list view and and data
     */
    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Taken from the activity context so rows inflate with its theme.
         */
        public final LayoutInflater inflater;

        public MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads the outer messageChats directly, so changes to that list must be followed by
            // an adapter notify call.
            return messageChats.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 when the chat's status equals userId, otherwise 1; for example userId 57
            // and status 57 gives 2, status 12 gives 1.
            MessageChat messageChat = messageChats.get(position);
            //Returning status code to know the message owner
            if (messageChat.getStatus() == userId) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 2 inflates the received-style row; every other type gets the send-style row.
            if (viewType == 2)
                return new MessageViewHolder(inflater.inflate(R.layout.layout_item_list_chat_received, parent, false));
            return new MessageViewHolder(inflater.inflate(R.layout.layout_item_list_chat_send, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            MessageChat messageChat = messageChats.get(position);
            if (messageChat != null) {
                messageHolder.messageText.setText(messageChat.getBody());
                // Read time is stored in seconds and multiplied by 1000 for milliseconds, for
                // example 1700000000 becomes 1700000000000.
                String dateText = AppUtils.getRelativeTimeOrJustNow(messageChat.getReadTime() * 1000L);
                // Same comparison as getItemViewType, so the row text matches the layout chosen
                // for it.
                if (messageChat.getStatus() == userId) {
                    //Showing received date
                    String dateString = getString(R.string.received);
                    messageHolder.dateText.setText(String.format(Locale.getDefault(), "%s %s", dateString, dateText));
                    messageHolder.profileImage.setImageResource(R.mipmap.ic_launcher_round);
                } else {
                    String userImage = session.getUserImage();
                    // A blank path or the literal text "null" counts as no image and falls back to
                    // the default avatar.
                    if (userImage != null && !userImage.trim().equals("") && !userImage.trim().equalsIgnoreCase("null")) {
                        Bitmap bitmap = app.loadBitmapFromPath(userImage);
                        if (bitmap != null) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                            // Passes progress 100 and immediate true, so the image appears at once
                            // as fully loaded.
                            messageHolder.profileImage.getHierarchy().setImage(bitmapDrawable, 100f, true);
                            messageHolder.profileImage.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
                        } else {
                            // The path was set but no bitmap could be loaded from it.
                            app.setDefaultAvatar(messageHolder.profileImage);
                        }
                    } else {
                        app.setDefaultAvatar(messageHolder.profileImage);
                    }
                    String senderName = messageChat.getSender();
                    // Rows without a sender name show the "sent" label instead.
                    if (senderName == null) {
                        senderName = getString(R.string.sent);
                    }
                    messageHolder.dateText.setText(String.format(Locale.ENGLISH, "%s %s", senderName, dateText));
                }
            }
        }

        private class MessageViewHolder extends RecyclerView.ViewHolder {

            public TextView messageText;
            public TextView dateText;
            public SimpleDraweeView profileImage;

            public MessageViewHolder(View holder) {
                super(holder);
                messageText = holder.findViewById(R.id.tvChatMsg);
                dateText = holder.findViewById(R.id.tvDate);
                profileImage = holder.findViewById(R.id.ivProfileImage);
            }
        }
    }

    /**
     * Builds the upload from the chat itself: userid from its type (createMessageChat stores the
     * session user id there), msgid from its parent message, the body, read time in seconds and
     * the millisecond timestamp as localid; both listeners get the chat so the reply can update
     * that entry.
     */
    public final void sendChatToServer(MessageChat chat) {
        if (!isSending) {
            isSending = true;
            JSONObject params = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                params.put("userid", chat.getType() + "");
                // getMessage must not be null here; createMessageChat copies the activity's
                // message into each new chat.
                params.put("msgid", chat.getMessage().getId() + "");
                params.put("msg", chat.getBody());
                params.put("date", chat.getReadTime() + "");
                params.put("localid", chat.getTimestamp() + "");
                String requestData = app.encryptWithSessionKey(params.toString());
                jsonObject.put("data", requestData);
                AppUtils.logDebug(TAG, requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String lang = AppUtils.getLanguageCode(this);
            RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
            rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
            String pKey = session.getNewKeyRsa();
            String token = session.getSessionToken();
            StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.clientChatUrl
                    , new ChatSendResponseListener(this, chat)
                    , new ChatSendErrorListener(this, chat)
                    , jsonObject.toString(), lang, pKey, token);
            requestQueue.add(request);
        }
    }

    public final void openWelcomePage() {
        Intent i = new Intent(this, WelcomePageActivity.class);
        // Clearing the task leaves the welcome page as the only activity, and finish also ends
        // this one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Builds a local, not yet uploaded chat from the current time: a millisecond timestamp and a
     * read time in seconds by integer division, for example 1700000123456 ms gives 1700000123 s.
     */
    public final MessageChat createMessageChat(String body) {
        MessageChat messageChat;
        messageChat = new MessageChat();
        Calendar cal = Calendar.getInstance();
        long timestamp = cal.getTime().getTime();
        long date = cal.getTime().getTime() / 1000;
        messageChat.setTimestamp(timestamp);
        messageChat.setBody(body);
        messageChat.setMessage(message);
        messageChat.setType(session.getUserId());
        messageChat.setReadTime(date);
        // Placeholder sender shown in the row until copyMessageFields overwrites it with the
        // server's value.
        messageChat.setSender("Sending");
        return messageChat;
    }

    /**
     * Copies server values from newChat into the existing messageChat: id, status, body and sender
     * only, so the local timestamp, type, read time and parent message remain.
     */
    public final void copyMessageFields(MessageChat messageChat, MessageChat newChat) {
        messageChat.setMessageId(newChat.getMessageId());
        messageChat.setStatus(newChat.getStatus());
        messageChat.setBody(newChat.getBody());
        messageChat.setSender(newChat.getSender());
    }

    public final void updateMessageListView() {
        // With an empty list nothing changes; otherwise the list is shown, the empty view hidden
        // and the last row scrolled into view, for example position 4 with five chats.
        if (messageChats.size() > 0) {
            chatList.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);
            if (messageChats.size() > 0) {
                chatList.scrollToPosition(messageChats.size() - 1);
            }
        }
    }

    public final void broadcastMessageUpdate(MessageChat messageChat) {
        //This function will broadcast an updated chat message
        Intent broadcastIntent = new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver");
        // Type 2 marks a single updated chat, sent as parcelable under "data"; the seen report
        // uses type 1 on this same action.
        broadcastIntent.putExtra("type", 2);
        broadcastIntent.putExtra("data", messageChat);
        MyApp.getAppInstance().sendBroadcast(broadcastIntent);
    }
}
