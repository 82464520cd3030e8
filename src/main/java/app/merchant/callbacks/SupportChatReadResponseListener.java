/*
 * Volley success callback for marking support messages as read. Only a reply whose success field
 * is true triggers a broadcast through the activity's app. A false or missing success sends
 * nothing, and the reply is only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SupportChatActivity;

import android.content.Intent;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatReadResponseListener implements com.android.volley.Response.Listener<String> {
    private final SupportChatActivity activity;

    public SupportChatReadResponseListener(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(SupportChatActivity.TAG, "rsp:: " + response);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                // Messages marked as read; ask for the message counter to be refreshed
                AppUtils.logDebug(SupportChatActivity.TAG, "NEW_URL_READ_MESSAGE");
                Intent intent = new Intent("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER1");
                activity.app.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            // A malformed reply is logged and otherwise ignored, so no request to refresh the
            // counter is sent.
            e.printStackTrace();
            AppUtils.logDebug(SupportChatActivity.TAG, e.getMessage());
        }
    }
}
