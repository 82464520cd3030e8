/*
 * Handles a reply to an add-category-item request. It parses the JSON envelope, decrypts the item
 * payload with the app's derived key, stores the parsed item on the sheet and closes it. A false
 * or missing success flag only shows a toast. Malformed JSON is logged and leaves the sheet open.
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

public class AddCategoryItemResponseListener implements com.android.volley.Response.Listener<String> {

	public final AddCategoryItemSheet sheet;

	public AddCategoryItemResponseListener(AddCategoryItemSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onResponse(String response) {
		AppUtils.logDebug(AddCategoryItemSheet.getTag(), response);
		try {
			JSONObject jo = new JSONObject(response);
			// A missing "success" key counts as failure, and has() keeps getBoolean() from
			// throwing on it.
			if (jo.has("success") && jo.getBoolean("success")) {

				String resp = jo.getString("item");
				AppUtils.logDebug(AddCategoryItemSheet.getTag(), "cat:: "+resp);
				// The "item" field is ciphertext, and its decrypted text must itself be a JSON
				// object for the parse that follows.
				String itemStr = sheet.app.decryptWithDerivedKey(resp);
				AppUtils.logDebug(AddCategoryItemSheet.getTag(), "AfterDec:: " + itemStr);
				JSONObject itemObj = new JSONObject(itemStr);
				sheet.merchantItem = MerchantJsonParser.parseMerchantItem(itemObj);
				// The sheet's current category is attached to the parsed item before the sheet
				// closes.
				sheet.merchantItem.setCategory(sheet.category);
				sheet.finish();
				Toast.makeText(sheet, jo.getString("message"), Toast.LENGTH_SHORT).show();
				// Sent through the application instance, so the "dismissReceiver" broadcast goes
				// out after finish().
				MyApp.getAppInstance().sendBroadcast(new Intent("dismissReceiver"));
			} else {
				Toast.makeText(sheet, R.string.update_category_items,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.logDebug(AddCategoryItemSheet.getTag(), e.getMessage());
		}
	}
}
