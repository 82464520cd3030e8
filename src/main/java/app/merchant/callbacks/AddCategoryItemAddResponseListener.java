/*
 * Handles the server reply to adding an item to a category from AddCategoryItemSheet. The reply's
 * logout flag is checked first. When that flag is present and false and success is true, the item
 * is decrypted with the app's derived key and parsed, temp files are cleared, dismissReceiver is
 * broadcast and the sheet closes. A false or missing success only shows the server message. In
 * every other case the app logs out and restarts at the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class AddCategoryItemAddResponseListener implements com.android.volley.Response.Listener<String> {
    public final AddCategoryItemSheet sheet;

    public AddCategoryItemAddResponseListener(AddCategoryItemSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key is treated like logout true, so the else branch logs the user
            // out.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    String cat = jsonObject.getString("item");
                    AppUtils.logDebug(AddCategoryItemSheet.getTag(), "cat:: " + cat);
                    // The item field holds an encrypted string; decryptWithDerivedKey turns it
                    // into the item JSON text that the next lines parse.
                    String afterDec = sheet.app.decryptWithDerivedKey(cat);
                    AppUtils.logDebug(AddCategoryItemSheet.getTag(), "AfterDec:: " + afterDec);
                    JSONObject itemJson = new JSONObject(afterDec);
                    sheet.app.clearTempFiles();
                    MerchantJsonParser.parseMerchantItem(itemJson);
                    MyApp.getAppInstance().sendBroadcast(new Intent("dismissReceiver"));
                    sheet.finish();
                    Toast.makeText(sheet.app, "" + jsonObject.getString("message"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApp.getAppInstance(), "" + jsonObject.getString("message"),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                sheet.app.logout(AddCategoryItemSheet.getTag());
                Intent intent = new Intent(sheet.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing back stack, so the welcome screen
                // becomes the only task root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sheet.startActivity(intent);
                sheet.finish();
            }
        } catch (JSONException e) {
            Log.d(AddCategoryItemSheet.getTag(), "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
