/*
 * Receives the messages reply for MessagesActivity. The encrypted messages string is decrypted and
 * parsed into the activity's message list through its static accessors; the adapter is then
 * notified and the activity is marked loaded. A views-update broadcast goes out whether parsing
 * succeeds or fails, but on failure the loaded flag is left as it was. No logout or success key is
 * read, so a reply without messages fails as a JSON error.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MessagesActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesResponseListener implements com.android.volley.Response.Listener<String> {

    public final MessagesActivity messagesActivity;

    public MessagesResponseListener(MessagesActivity messagesActivity) {
        this.messagesActivity = messagesActivity;
    }

    @Override
    public void onResponse(String response) {
        messagesActivity.isLoading = false;
        AppUtils.logDebug(MessagesActivity.getTag(), response);
        AppUtils.logDebug(MessagesActivity.getTag(), "Onresponse");
        try {
            JSONObject jObj = new JSONObject(response);
            String messages = jObj.getString("messages");
            AppUtils.logDebug(MessagesActivity.getTag(), "messages:: " + messages);
            String AfterDec = messagesActivity.app.decryptWithDerivedKey(messages);
            AppUtils.logDebug(MessagesActivity.getTag(), "AfterDec:: " + AfterDec);
            JSONArray msgArray = new JSONArray(AfterDec);
            MessagesActivity.setMessages(messagesActivity, MerchantJsonParser.parseMessages(msgArray));
            // The adapter is notified right after the list is replaced and before the broadcast,
            // so the list reflects the new data when the views update.
            MessagesActivity.getAdapter(messagesActivity).notifyDataSetChanged();
            MessagesActivity.setLoaded(messagesActivity, true);
            messagesActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(MessagesActivity.getTag(), e.getMessage());
            messagesActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        }
    }
}
