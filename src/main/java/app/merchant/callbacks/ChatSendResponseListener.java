/*
 * Handles the server reply to a chat send. After clearing isSending it parses the reply. On
 * success it decrypts the lastmsg field with the app's derived key, parses the result as a
 * MessageChat, marks it Sent and broadcasts it. A reply with success false marks the original
 * message Failed and broadcasts it; a reply without a success key changes nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.model.MessageChat;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendResponseListener implements com.android.volley.Response.Listener<String> {
    public final MessageChat chat;
    public final SupportChatActivity chatActivity;

    public ChatSendResponseListener(SupportChatActivity activity, MessageChat chat) {

        this.chatActivity = activity;
        this.chat = chat;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so the flag is reset even when the reply cannot be parsed.
        chatActivity.isSending = false;
        AppUtils.logDebug(SupportChatActivity.TAG, "Cient_Chat::" + response);

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(response);
            if (jsonObj.has("success")) {
                if (jsonObj.getBoolean("success")) {
                    String lastmsg = jsonObj.getString("lastmsg");
                    lastmsg = chatActivity.app.decryptWithDerivedKey(lastmsg);
                    AppUtils.logDebug(SupportChatActivity.TAG, "AfterDec::== " + lastmsg);
                    JSONObject lastmsgObj = new JSONObject(lastmsg);
                    if (AppUtils.hasNonNull(jsonObj, "lastmsg")) {
                        // On this path the broadcast carries the message parsed from the server,
                        // and the original chat object is left unchanged.
                        MessageChat message = MerchantJsonParser.parseMessageChat(lastmsgObj);
                        AppUtils.logDebug(SupportChatActivity.TAG, "localId: " + message.getTimestamp());
                        message.setSender("Sent");
                        chatActivity.broadcastMessageUpdate(message);
                    }
                } else {
                    chat.setSender("Failed");
                    chatActivity.broadcastMessageUpdate(chat);
                }
            }
        } catch (JSONException e) {
            // A JSON failure marks the original chat as Failed, as does a response where "success"
            // is false.
            chat.setSender("Failed");
            chatActivity.broadcastMessageUpdate(chat);
            e.printStackTrace();
            AppUtils.logDebug(SupportChatActivity.TAG, e.getMessage());
        }
    }
}
