/*
 * Redraws the support chat screen from messages broadcasts by reading and changing the activity's
 * views, its messageChats list and chatAdapter directly; isDataLoaded, set before a type 1
 * broadcast is sent, picks which layout appears.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.model.MessageChat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Listens on the messages action. Type 1 means the chat history request has ended: the list, the
 * empty notice or the failure notice is shown. Type 2 carries one chat in "data" (a sent, failed or
 * confirmed chat): the row with the same local id (timestamp) is updated, or the chat is added.
 */
public class SupportChatStatusReceiver extends BroadcastReceiver {
    public final SupportChatActivity activity;

    public SupportChatStatusReceiver(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of -1 matches neither branch, so an intent without "type" is ignored.
        int type = intent.getIntExtra("type", -1);
        if (type == 1) {
            activity.progressBar.setVisibility(View.GONE);
            // SupportChatMessageSeenErrorListener also sets this flag before it broadcasts, so a
            // failed seen request still leads to the list or empty notice.
            if (activity.isDataLoaded) {
                if (activity.messageChats.isEmpty()) {
                    activity.noItemLayout.setVisibility(View.VISIBLE);
                    activity.noItemExistsLayout.setVisibility(View.VISIBLE);
                    activity.noItemFailedLayout.setVisibility(View.GONE);
                    activity.noItemExistsImage.setImageResource(R.drawable.ic_no_messages);
                    activity.noItemExistsText.setText(R.string.no_messages);
                } else {
                    activity.updateMessageListView();
                }
            } else {
                // Only this failure path hides chatList; the empty case leaves its visibility as
                // it was.
                activity.chatList.setVisibility(View.GONE);
                activity.noItemLayout.setVisibility(View.VISIBLE);
                activity.noItemExistsLayout.setVisibility(View.GONE);
                activity.noItemFailedLayout.setVisibility(View.VISIBLE);
                activity.refreshImage.setImageResource(R.drawable.ic_not_connected);
                activity.noItemFailedText.setText(R.string.problem_net_connection);
            }
        } else if (type == 2) {
            // The broadcast is dropped when the "data" extra is absent.
            MessageChat newChat = intent.getParcelableExtra("data");
            if (newChat == null) {
                return;
            }
            // The search stops at the first equal timestamp, so when timestamps repeat only the
            // earliest row is updated.
            int index = -1;
            for (int i = 0; i < activity.messageChats.size(); i++) {
                if (activity.messageChats.get(i).getTimestamp() == newChat.getTimestamp()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // The stored entry and the new chat are handed to copyMessageFields, and only that
                // one position is redrawn.
                activity.copyMessageFields(activity.messageChats.get(index), newChat);
                activity.chatAdapter.notifyItemChanged(index);
            } else {
                // The new chat goes at the end, and the insert notice uses its index: growing the
                // list from 5 to 6 entries notifies position 5.
                activity.messageChats.add(newChat);
                activity.chatAdapter.notifyItemInserted(activity.messageChats.size() - 1);
            }
            activity.updateMessageListView();
        }
    }
}
