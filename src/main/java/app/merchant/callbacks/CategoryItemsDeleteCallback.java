/*
 * Reply handler for deleting one item from CategoryItemsActivity. It holds the row position given
 * when the request was made and uses that index on success, then sends the items update broadcast
 * so the screen redraws.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the delete-item reply of {@link CategoryItemsActivity}: on success the item at the
 * requested position leaves the list; the server's message is shown either way.
 */
public class CategoryItemsDeleteCallback implements com.android.volley.Response.Listener<String> {
    public final CategoryItemsActivity activity;
    public final int position;

    public CategoryItemsDeleteCallback(CategoryItemsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        activity.hideProgressDialog();
        AppUtils.logDebug(CategoryItemsActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // "logout" must be present and false. If it is missing or true, the session is logged
            // out and the welcome page opens as a fresh task.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // The list entry is removed first and the adapter is told about that same
                    // index, so the adapter's count matches the list when it redraws.
                    activity.merchantItems.remove(position);
                    activity.adapter.notifyItemRemoved(position);
                    activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));
                }
                if (jsonObject.has("message")) {
                    Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.app.logout(CategoryItemsActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged: the list stays as it was and no message appears.
            AppUtils.logDebug(CategoryItemsActivity.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
