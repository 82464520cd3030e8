/*
 * Handles the chat send button. A non-blank message is sent only when the last message in the list
 * is not of the user's own type. The message is then turned into a MessageChat, the input is
 * cleared and the keyboard hidden. Finally it is appended, shown and sent to the server.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MessageChat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ChatSendClickListener implements View.OnClickListener {
    public final SupportChatActivity activity;

    public ChatSendClickListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // At most one toast is chosen in the branches below and shown once at the end.
        Toast messageToast = null;
        if (!activity.messageEditText.getText().toString().trim().isEmpty()) {
            // An empty list, or a last message whose type equals userId, gives the please-wait
            // toast instead of sending.
            if (activity.messageChats.size() != 0 && activity.messageChats.get(activity.messageChats.size() - 1).getType() != activity.userId) {
                String content = activity.messageEditText.getText().toString().trim();
                if (!content.isEmpty()) {
                    MessageChat messageChat = activity.createMessageChat(content);
                    activity.messageEditText.setText("");
                    InputMethodManager inputManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Added and displayed before the request is made, so the message is in the
                    // list while the send is pending.
                    activity.messageChats.add(messageChat);
                    activity.chatAdapter.notifyItemInserted(activity.messageChats.size() - 1);
                    activity.updateMessageListView();

                    activity.sendChatToServer(messageChat);
                }
            } else {
                messageToast = Toast.makeText(MyApp.getAppInstance(), activity.getString(R.string.please_wait_for_response), Toast.LENGTH_SHORT);
            }
        } else {
            messageToast = Toast.makeText(activity.app, activity.getString(R.string.enter_a_message), Toast.LENGTH_SHORT);
        }
        if (messageToast != null) {
            messageToast.show();
        }
    }
}
