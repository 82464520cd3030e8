/*
 * Handles the reply to saving changes to an existing category item from AddCategoryItemSheet. On
 * success it decrypts the item field with the app's derived key, parses it into the sheet's
 * merchantItem, links it to the sheet's category and closes the sheet. It then shows the server
 * message and broadcasts dismissReceiver. On a false or missing success it shows a fixed update
 * message instead.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemSaveChangesResponseListener implements com.android.volley.Response.Listener<String> {

    public final AddCategoryItemSheet sheet;

    public AddCategoryItemSaveChangesResponseListener(AddCategoryItemSheet addCategoryItemSheet) {
        this.sheet = addCategoryItemSheet;
    }

    @Override
    public void onResponse(String response) {
        // Progress is hidden before parsing, so it also disappears when the reply cannot be
        // parsed.
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                String encryptedItem = jsonObject.getString("item");
                AppUtils.logDebug(AddCategoryItemSheet.getTag(), "cat:: " + encryptedItem);
                String stringItem = this.sheet.app.decryptWithDerivedKey(encryptedItem);
                AppUtils.logDebug(AddCategoryItemSheet.getTag(), "AfterDec:: " + stringItem);
                JSONObject itemObject = new JSONObject(stringItem);
                // The sheet's merchantItem is replaced by the parsed item, so later reads of it
                // see the saved values.
                this.sheet.merchantItem = MerchantJsonParser.parseMerchantItem(itemObject);
                this.sheet.merchantItem.setCategory(this.sheet.category);
                this.sheet.finish();
                Toast.makeText(this.sheet, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                MyApp.getAppInstance().sendBroadcast(new Intent("dismissReceiver"));
                return;
            }
            Toast.makeText(this.sheet, R.string.update_category_items, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(AddCategoryItemSheet.getTag(), e.getMessage());
        }
    }
}
