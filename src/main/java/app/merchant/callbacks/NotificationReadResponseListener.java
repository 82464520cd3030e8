/*
 * Confirms a mark-as-read request for one notification in NotificationsActivity. When the JSON
 * response reports success, it broadcasts the read-notification action carrying the list position
 * given at construction. A failed or malformed response sends nothing and is only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class NotificationReadResponseListener implements com.android.volley.Response.Listener<String> {
    public final NotificationsActivity activity;
    /**
     * The index is captured when the request is created and sent back unchanged in the position
     * extra.
     */
    public final int position;

    public NotificationReadResponseListener(NotificationsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(NotificationsActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing success key counts as failure, the same as false.
            boolean success = jsonObject.has("success") && jsonObject.getBoolean("success");
            if (success) {
                Intent intent = new Intent("af.hesab.app.merchant.READ_NOTIFICATION_RECEIVER");
                intent.putExtra("position", position);
                activity.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(NotificationsActivity.getTag(), e.getMessage());
        }
    }
}
