/*
 * Retries a chat message whose send failed when its row is clicked; long clicks are ignored.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.model.MessageChat;

import android.view.View;

import app.merchant.callbacks2.ViewActionCallback;

public class ChatItemRetryListener implements ViewActionCallback {
    public final SupportChatActivity activity;

    public ChatItemRetryListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // A failed message is one whose sender equals "Failed", ignoring case. A retry starts only
        // when the activity's isSending flag is clear.
        MessageChat chat = activity.messageChats.get(position);
        if (chat.getSender() != null && chat.getSender().equalsIgnoreCase("Failed")) {
            //retry
            if (!activity.isSending) {
                activity.sendChatToServer(chat);
            }
        }
    }
}
