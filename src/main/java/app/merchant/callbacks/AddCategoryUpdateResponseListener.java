/*
 * Handles the reply to saving a category from AddCategoryActivity. A missing or true logout flag
 * logs the app out and restarts at the welcome screen. Otherwise, on success the category field is
 * decrypted with the app's derived key and parsed into the activity's category, and temp files are
 * cleared. The category, operation and position are then returned to the caller with RESULT_OK
 * before the activity finishes. On failure only the server message is shown.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryUpdateResponseListener implements com.android.volley.Response.Listener<String> {
    private final AddCategoryActivity activity;

    public AddCategoryUpdateResponseListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(AddCategoryActivity.getTag(), response);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // Logout is checked before success, so a reply without a logout key ends the session
            // even if success is true.
            if (!jsonResponse.has("logout") || jsonResponse.getBoolean("logout")) {
                activity.app.logout(AddCategoryActivity.getTag());
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            Toast toast;
            if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                String encryptedResponse = jsonResponse.getString("category");
                String decryptedResponse = activity.app.decryptWithDerivedKey(encryptedResponse);
                AppUtils.logDebug(AddCategoryActivity.getTag(), "AfterDec:: " + decryptedResponse);
                JSONObject jsonCategory = new JSONObject(decryptedResponse);
                activity.app.clearTempFiles();

                activity.category = MerchantJsonParser.parseCategory(jsonCategory);
                // The result carries the parsed category together with the activity's operation
                // and position, read at this point after the category field has been replaced.
                Intent intent = new Intent();
                intent.putExtra("category", activity.category);
                intent.putExtra("operation", activity.operation);
                intent.putExtra("position", AddCategoryActivity.getPosition(activity));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

                // The toast uses the app context, so it still shows after finish has been called
                // on the activity.
                toast = Toast.makeText(activity.app, "" + jsonResponse.getString("message"), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(MyApp.getAppInstance(), "" + jsonResponse.getString("message"), Toast.LENGTH_SHORT);
            }
            toast.show();

        } catch (JSONException e) {
            Log.d(AddCategoryActivity.getTag(), "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
