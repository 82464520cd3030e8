/*
 * Processes the Volley registration reply for RegisterActivity. On success it stores the session
 * token and key, then parses the userInfo JSON for full name, image and user id. An accepted id
 * marks the user logged in, saves the user and starts a thumbnail download when an image exists.
 * Whatever happens in that inner parsing, it then toasts the server message and replaces the task
 * with ApplyMerchantActivity. A failure reply only toasts its message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;
import af.hesab.app.merchant.activities.RegisterActivity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.common.ImageDownloadTask;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response listener for registration
 */
public class RegisterResponseListener implements Listener<String> {

    public final RegisterActivity activity;

    public RegisterResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response) {
        // Hidden before parsing, so progress closes on success, on failure and on malformed JSON
        // alike.
        RegisterActivity.hideProgress(activity);
        AppUtils.logDebug(RegisterActivity.getTag(), "Response: " + response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("success") && object.getBoolean("success")) {
                String message = object.getString("message");
                String key = object.getString("key");
                String infoString = object.getString("userInfo");
                // Token and key are saved before userInfo is parsed, so they persist even if that
                // parsing fails.
                activity.token =
                        object.getString("token");
                activity.preferences.setSessionToken(activity.token);
                activity.preferences.setSessionKey(key);
                AppUtils.logDebug(RegisterActivity.getTag(), "Token received");
                String fullName = null;
                String image = null;
                try {
                    JSONObject info = new JSONObject(new String(infoString));
                    // The field is read only when AppUtils.hasNonNull accepts it. The
                    // normalisation further down also maps the literal text "null" to an empty
                    // string.
                    if (AppUtils.hasNonNull(info, "full_name")) {
                        fullName = info.getString("full_name").trim();
                        AppUtils.logDebug(RegisterActivity.getTag(), "Valid FullName: " + fullName);
                    }
                    if (AppUtils.hasNonNull(info, "image")) {
                        image = info.getString("image").trim();
                        AppUtils.logDebug(RegisterActivity.getTag(), "Valid Image: " + image);
                    }

                    activity.userId = info.getInt("userid");
                    // Ids 0 and -1 skip marking the user logged in and saving them, yet the
                    // navigation below still proceeds.
                    if (activity.userId != 0 && activity.userId != -1) {
                        activity.preferences.setLoggedIn(true);
                        // For example, an absent name or "Null" becomes "", while " A B " becomes
                        // "A B".
                        fullName = (fullName == null || fullName.equalsIgnoreCase("null")) ? "" : fullName.trim();
                        image = (image == null || image.equalsIgnoreCase("null")) ? "" : image.trim();
                        AppUtils.logDebug(RegisterActivity.getTag(), "FullName: " + fullName);
                        AppUtils.logDebug(RegisterActivity.getTag(), "Image: " + image);
                        activity.preferences.saveUser(activity.userId, fullName, activity.phone);
                        // The download starts only for a non-empty image, whose path is first
                        // converted with AppUtils.toThumbnailP; the task is kept on the activity.
                        if (!image.equals("")) {
                            activity.imageDownloadTask = new ImageDownloadTask(activity);
                            activity.imageDownloadTask.execute(AppUtils.toThumbnailP(image));
                        }
                    }
                } catch (Exception e) {
                    // The broad catch keeps registration moving: a bad userInfo payload is only
                    // logged and still leads to ApplyMerchantActivity.
                    AppUtils.logDebug(RegisterActivity.getTag(), e.toString());
                }
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, ApplyMerchantActivity.class);
                // Clearing the task removes RegisterActivity and earlier screens from the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } else {
                String message = object.getString("message");
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Reached on malformed outer JSON or a missing message, token, key or userInfo; it
            // only logs, leaving the user on the registration screen.
            Log.d(RegisterActivity.getTag(), "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
