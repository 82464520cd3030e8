/*
 * Handles a failed chat send. It clears the activity's isSending flag, passes the error to the
 * shared handler, marks the message as Failed and broadcasts that change. If the error carries a
 * body, it parses the body as JSON and shows the server's message when success is false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.model.MessageChat;

import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendErrorListener implements com.android.volley.Response.ErrorListener {
    public final MessageChat chat;
    public final SupportChatActivity chatActivity;

    public ChatSendErrorListener(SupportChatActivity activity, MessageChat chat) {

        this.chatActivity = activity;
        this.chat = chat;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Cleared first because ChatItemRetryListener refuses to retry while isSending is set.
        chatActivity.isSending = false;
        AppUtils.handleVolleyError(error, SupportChatActivity.TAG);
        // The "Failed" sender is the value ChatItemRetryListener checks before retrying on click.
        chat.setSender("Failed");
        chatActivity.broadcastMessageUpdate(chat);

        if (error.networkResponse == null || error.networkResponse.data == null) return;
        byte[] htmlBodyBytes = error.networkResponse.data;
        String jsonError = new String(htmlBodyBytes);
        Log.d(SupportChatActivity.TAG, "onErrorResponse: " + jsonError);
        try {
            JSONObject resp = new JSONObject(jsonError);

            Log.d(SupportChatActivity.TAG, "onErrorResponse: " + resp.getString("success"));
            Log.d(SupportChatActivity.TAG, "onErrorResponse: " + resp.getString("message"));
            if (resp.has("success")) {


                if (!resp.getBoolean("success")) {


                    Toast.makeText(chatActivity.app, "" + resp.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
