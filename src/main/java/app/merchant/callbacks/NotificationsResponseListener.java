/*
 * Handles the server reply on the notifications screen. When the JSON reply has success true, it
 * broadcasts the action for re-requesting the notification message count. Other replies, including
 * malformed ones, are only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;
import app.common.AppUtils;
import com.android.volley.Response;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsResponseListener implements Response.Listener<String> {

    public final NotificationsActivity activity;

    public NotificationsResponseListener(NotificationsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(NotificationsActivity.getTag(), response);

        try {
            JSONObject jObj = new JSONObject(response);
            // A missing success key counts as failure, so nothing is broadcast. This handler has
            // no logout check.
            if (jObj.has("success") && jObj.getBoolean("success")) {
                Intent intent = new Intent("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER");
                this.activity.app.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(NotificationsActivity.getTag(), e.getMessage());
        }
    }
}
