/*
 * Read-only viewer for a single Notification passed in the intent, reusing the support chat
 * layout. onCreate puts the notification into the list, then initViews hides the send area,
 * disables input and binds NotificationAdapter, which draws each item with the received-row layout
 * and the launcher icon. No network requests or broadcast receivers are used.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Locale;

public class SupportChatActivity1 extends AppCompatActivity {

    public MyApp app;
    public NotificationAdapter adapter;

    public EditText messageEditText;
    public ImageView sendButton;

    public LinearLayout notificationLayout;
    public RecyclerView notificationList;
    /**
     * Holds at most one entry here, and stays empty when the intent has no "notification" extra.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_support_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Get/Set activity label in action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This title replaces the activity label, unlike the chat screen, which uses the recipient
        // number.
        getSupportActionBar().setTitle(R.string.admin_message);
        //Getting notification from Intent
        if (getIntent().hasExtra("notification")) {
            Notification notification = getIntent().getParcelableExtra("notification");
            // Clearing before the add keeps the list at one entry.
            notifications.clear();
            notifications.add(notification);
        }
        initViews();
    }

    public final void initViews() {
        messageEditText = findViewById(R.id.etMessage);
        sendButton = findViewById(R.id.btnSend);

        notificationLayout = findViewById(R.id.sendNotificationlayout);
        // Hidden together with the disabled input and button, so nothing can be typed or sent.
        notificationLayout.setVisibility(View.GONE);

        messageEditText.setEnabled(false);
        sendButton.setEnabled(false);

        notificationList = findViewById(R.id.rvMsgChats);
        notificationList.setBackgroundResource(R.color.color_tab_1_background);
        notificationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        notificationList.setItemAnimator(new DefaultItemAnimator());
        adapter = new NotificationAdapter(this);
        notificationList.setAdapter(adapter);
        // Runs after the adapter is attached, so the scroll targets a populated list.
        updateNotificationListView();
    }

    @Override
    public void onBackPressed() {
        // Default back handling; the toolbar home button is routed here too.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void updateNotificationListView() {
        // With no notification nothing changes; with one the list is shown and scrolled to
        // position 0.
        if (notifications.size() > 0) {
            notificationList.setVisibility(View.VISIBLE);
            notificationList.scrollToPosition(notifications.size() - 1);
        }
    }

    /**
     * Helper class that interacts between activity's list view and and data
     */
    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;

        public NotificationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one row type exists, so every item uses the received-style layout.
            return new NotificationViewHolder(
                    inflater.inflate(R.layout.layout_item_list_chat_received, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
            Notification notification = notifications.get(position);
            if (notification != null) {
                notificationHolder.messageText.setText(notification.getContent());
                // Creation time is in seconds and multiplied by 1000 for milliseconds before
                // formatting.
                String dateText = AppUtils.getRelativeTimeOrJustNow(notification.getCreatedAt() * 1000L);
                //Showing received date
                String dateString = getString(R.string.received);
                notificationHolder.dateText.setText(String.format(Locale.getDefault(), "%s %s", dateString, dateText));
                // Every row shows the launcher icon as its avatar.
                notificationHolder.profileImage.setImageResource(R.mipmap.ic_launcher_round);
            }
        }

        private class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView messageText;
            public TextView dateText;
            public SimpleDraweeView profileImage;

            public NotificationViewHolder(View holder) {
                super(holder);
                messageText = holder.findViewById(R.id.tvChatMsg);
                dateText = holder.findViewById(R.id.tvDate);
                profileImage = holder.findViewById(R.id.ivProfileImage);
            }
        }
    }
}
