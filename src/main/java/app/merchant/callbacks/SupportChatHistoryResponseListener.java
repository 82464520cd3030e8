/*
 * Volley success callback for the support chat history. The history field is decrypted with the
 * app's derived key and parsed as a JSON array. The result replaces the activity's messageChats,
 * then the adapter is told to redraw and isDataLoaded is set.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatHistoryResponseListener implements com.android.volley.Response.Listener<String> {
    private final SupportChatActivity activity;

    public SupportChatHistoryResponseListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so it is reset whether or not the reply can be read.
        activity.isStatusSent = false;
        AppUtils.logDebug(SupportChatActivity.TAG, response);
        try {
            String encryptedJson = new JSONObject(response).getString("history");
            String decryptedJson = activity.app.decryptWithDerivedKey(encryptedJson);
            AppUtils.logDebug(SupportChatActivity.TAG, "AfterDec::: " + decryptedJson);
            JSONArray jsonMessages = new JSONArray(decryptedJson);
            activity.messageChats = MerchantJsonParser.parseMessageChats(jsonMessages);
            activity.chatAdapter.notifyDataSetChanged();
            // A JSONException on the way here leaves messageChats unchanged and isDataLoaded
            // unset.
            activity.isDataLoaded = true;

            Intent intent = new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver");
            intent.putExtra("type", 1);
            MyApp.getAppInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(SupportChatActivity.TAG, e.getMessage());

            // The same type-1 broadcast is sent on failure as on success, so receivers update
            // their views either way.
            Intent intent = new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver");
            intent.putExtra("type", 1);
            MyApp.getAppInstance().sendBroadcast(intent);
        }
    }
}
