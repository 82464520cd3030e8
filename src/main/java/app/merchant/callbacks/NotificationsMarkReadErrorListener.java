/*
 * Handles a failed mark-as-read request. With no HTTP response the error is only logged. Otherwise
 * the body is parsed as JSON, and when success is false its message is shown as a short toast;
 * parse errors are printed and dropped.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsMarkReadErrorListener implements com.android.volley.Response.ErrorListener {

    private final NotificationsActivity activity;

    public NotificationsMarkReadErrorListener(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // A null networkResponse means no reply reached the app, as with a timeout or no
        // connection, so there is no body to read.
        if (error.networkResponse == null) {
            Log.d(NotificationsActivity.getTag(), "onErrorResponse: " + error);
            return;
        }
        String responseBody = new String(error.networkResponse.data);
        Log.d(NotificationsActivity.getTag(), "onErrorResponse: " + responseBody);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // getString throws when success or message is absent, which jumps to the catch and
            // skips the toast.
            Log.d(NotificationsActivity.getTag(), "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(NotificationsActivity.getTag(), "onErrorResponse: " + jsonObject.getString("message"));
            if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                Toast.makeText(activity.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
