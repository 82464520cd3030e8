/*
 * Handles the Retrofit reply to an item image upload from the add-category-item sheet and, on
 * success, continues with the item edit. The constructor captures the item's fields so that
 * onResponse can pass them to the sheet's edit call, together with the file name the server
 * returns. Both callbacks first hide the sheet's progress indicator.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.widget.Toast;

import app.common.AppUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemUploadCallback implements retrofit2.Callback<String> {
    public final AddCategoryItemSheet sheet;

    /**
     * Item values captured when the upload starts and passed unchanged to the edit request once
     * the upload succeeds.
     */
    public final int categoryId;
    public final String itemCode;
    public final String itemId;
    public final String itemImage;
    public final String itemName;
    public final String itemPrice;

    public AddCategoryItemUploadCallback(AddCategoryItemSheet sheet, String itemId, String itemName, String itemCode, String itemPrice, String itemImage, int categoryId) {
        this.sheet = sheet;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCode = itemCode;
        this.itemPrice = itemPrice;
        this.itemImage = itemImage;
        this.categoryId = categoryId;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        t.printStackTrace();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "error: " + t.toString());
        // Only a timeout gets a message the user can see; any other failure is only logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(this.sheet.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        // Concatenating with an empty string turns a null body into the text "null", which fails
        // JSON parsing and ends in the catch block instead of raising a NullPointerException.
        String body = "" + response.body();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing success key counts as failure. The file name is stored on the sheet and
            // read back for the edit call, and the sheet's existing item code goes first, ahead of
            // the new code.
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                AddCategoryItemSheet.setLastResponse(this.sheet, jsonObject.getString("fileName"));
                AddCategoryItemSheet.accessEditItem(this.sheet, this.sheet.merchantItem.getItemCode(), this.itemId, this.itemName, this.itemCode, this.itemPrice, this.itemImage, this.categoryId, "27", AddCategoryItemSheet.getLastResponse(this.sheet));
            } else {
                Toast.makeText(this.sheet, R.string.upadte_cat_item_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug("Exception", e.getMessage());
        }
    }
}
