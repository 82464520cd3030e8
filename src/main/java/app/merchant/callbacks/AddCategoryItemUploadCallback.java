package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.widget.Toast;

import app.common.AppUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the image upload. On success it sends the item update using the file name the
 * server returned.
 */
public class AddCategoryItemUploadCallback implements retrofit2.Callback<String> {
    public final AddCategoryItemSheet sheet;

    public final int categoryId;
    public final String itemCode;
    public final String itemId;
    public final String itemImage;
    public final String itemName;
    public final String itemPrice;

    public AddCategoryItemUploadCallback(AddCategoryItemSheet addCategoryItemSheet, String str, String str2, String str3, String str4, String str5, int i) {
        this.sheet = addCategoryItemSheet;
        this.itemId = str;
        this.itemName = str2;
        this.itemCode = str3;
        this.itemPrice = str4;
        this.itemImage = str5;
        this.categoryId = i;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable th) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        th.printStackTrace();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "error: " + th.toString());
        // Only timeouts show a message; other failures are only logged.
        if (th instanceof SocketTimeoutException) {
            Toast.makeText(this.sheet.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        // Concatenation turns a null into the text "null". JSONObject rejects that text, so a null
        // result ends in the catch below.
        String str = "" + response.body();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                AddCategoryItemSheet.setLastResponse(this.sheet, jsonObject.getString("fileName"));
                // The file name is stored on the sheet first and read back, so the update carries
                // the server's name for the image.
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
