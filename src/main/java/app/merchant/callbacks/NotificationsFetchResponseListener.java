/*
 * Turns a notification-list reply into the list of NotificationsActivity: the encrypted
 * "notification" string is decrypted with the app's derived key, read as a JSON array, passed to
 * the shared parser and stored on the activity. The adapter is then notified, the screen is marked
 * loaded and the update-views broadcast asks the screen to redraw.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.NotificationsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFetchResponseListener implements Response.Listener<String> {

    private final NotificationsActivity activity;

    public NotificationsFetchResponseListener(NotificationsActivity a) {
        activity = a;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so even a malformed reply lets the next fetch go out.
        activity.isRequestInFlight = false;
        AppUtils.logDebug(NotificationsActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "notification" is absent, which sends the reply to the catch
            // below.
            String encryptedResponse = jsonObject.getString("notification");
            String decryptedResponse = activity.app.decryptWithDerivedKey(encryptedResponse);
            AppUtils.logDebug(NotificationsActivity.getTag(), "AfterDec:: " + decryptedResponse);
            JSONArray jsonArray = new JSONArray(decryptedResponse);
            NotificationsActivity.setNotifications(activity, MerchantJsonParser.parseNotifications(jsonArray));
            NotificationsActivity.getAdapter(activity).notifyDataSetChanged();
            // Set only after the new list is stored and the adapter notified, so loaded means the
            // list is current.
            NotificationsActivity.setLoaded(activity, true);
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
            AppUtils.logDebug(NotificationsActivity.getTag(), NotificationsActivity.isLoaded(activity) + "");
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(NotificationsActivity.getTag(), e.getMessage());
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMessagesReceiver"));
        }
    }
}
