/*
 * Handles the reply to a category edit sent without an image. It closes the progress first, then
 * either ends the session and opens the welcome page, or decrypts and parses the returned category
 * and returns it to the caller as RESULT_OK. The server's message is shown as a toast on success
 * and on rejection alike.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the category edit made without a new image: {logout, success, message, category}.
 * On success the edited category, the operation and the position go back to the caller.
 */
public class AddCategoryUpdateNameResponseListener implements com.android.volley.Response.Listener<String> {
    public final AddCategoryActivity activity;

    public AddCategoryUpdateNameResponseListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Hidden before parsing, so a malformed reply cannot leave the dialog on screen.
        AddCategoryActivity.callHideProgress(activity);
        AppUtils.logDebug(AddCategoryActivity.getTag(), response);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A missing or true "logout" logs the user out.
            if (!jsonResponse.has("logout") || jsonResponse.getBoolean("logout")) {
                activity.app.logout(AddCategoryActivity.getTag());
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, leaving the welcome page as its only
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                // The category arrives encrypted. If the decrypted text is not a JSON object,
                // parsing throws and skips both the result and the toast.
                String decryptedResponse = activity.app.decryptWithDerivedKey(jsonResponse.getString("category"));
                AppUtils.logDebug(AddCategoryActivity.getTag(), "AfterDec:: " + decryptedResponse);
                activity.category = MerchantJsonParser.parseCategory(new JSONObject(decryptedResponse));
                Intent intent = new Intent();
                intent.putExtra("category", activity.category);
                intent.putExtra("operation", activity.operation);
                intent.putExtra("position", AddCategoryActivity.getPosition(activity));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            // This also runs after finish() on success. The application context keeps the toast
            // usable while the activity closes, and a reply without "message" throws here after
            // the result is already set.
            Toast.makeText(activity.app, "" + jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            AppUtils.logDebug(AddCategoryActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
