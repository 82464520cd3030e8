/*
 * Retrofit callback for the image upload that comes before creating a category item. It holds the
 * form values given at construction. When the upload reply reports success, it records the
 * returned fileName on the sheet and then calls accessAddItem with those values, the category's
 * sort order, the fixed value "27" and that file name. The item is therefore created only after
 * its image has been stored. Both the failure and the response path first hide the sheet's
 * progress.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import app.common.AppUtils;

import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemCreateUploadResponseListener implements retrofit2.Callback<String> {

    public final AddCategoryItemSheet sheet;
    public final String categoryName;
    public final String categoryDescription;
    public final String categoryCode;
    public final String categoryParam;
    public final String categoryExtra;
    public final int categoryType;

    public AddCategoryItemCreateUploadResponseListener(AddCategoryItemSheet sheet, String categoryName, String categoryDescription, String categoryCode, String categoryParam, String categoryExtra, int categoryType) {
        this.sheet = sheet;
        this.categoryName = categoryName;
        this.categoryDescription = categoryDescription;
        this.categoryCode = categoryCode;
        this.categoryParam = categoryParam;
        this.categoryExtra = categoryExtra;
        this.categoryType = categoryType;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        t.printStackTrace();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "error: " + t.toString());
        // Only timeouts get a message; other failures are just logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(this.sheet, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        AddCategoryItemSheet.accessHideProgress(this.sheet);
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "1020: " + response.errorBody());
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "1021: " + response.code());
        // Concatenating with an empty string turns a null body into the text "null", which the
        // JSONObject constructor below rejects, so that case ends in the catch block.
        String message = "" + response.body();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                String fileName = jsonObject.getString("fileName");
                // The file name is stored and read straight back, so the value passed to
                // accessAddItem is the one from this reply.
                AddCategoryItemSheet.setLastResponse(this.sheet, fileName);
                AddCategoryItemSheet.accessAddItem(this.sheet, this.sheet.category.getSortOrder(), this.categoryName, this.categoryDescription, this.categoryCode, this.categoryParam, this.categoryExtra, this.categoryType, "27", AddCategoryItemSheet.getLastResponse(this.sheet));
                return;
            }
            // Reached when success is absent or false; no item is created.
            Toast.makeText(this.sheet, R.string.creating_category_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e2) {
            e2.printStackTrace();
            AppUtils.logDebug(AddCategoryItemSheet.getTag(), e2.getMessage());
        }
    }
}
