package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;
import app.common.AppUtils;

import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload callback. On success it goes on to create the category, so it keeps the category fields
 * until the reply arrives.
 */
public class AddCategoryItemResponseListener3 implements m.d_2<String> {

    public final AddCategoryItemSheet sheet;
    public final String categoryName;
    public final String categoryDescription;
    public final String categoryCode;
    public final String categoryParam;
    public final String categoryExtra;
    public final int categoryType;

    public AddCategoryItemResponseListener3(AddCategoryItemSheet sheet, String categoryName, String categoryDescription, String categoryCode, String categoryParam, String categoryExtra, int categoryType) {
        this.sheet = sheet;
        this.categoryName = categoryName;
        this.categoryDescription = categoryDescription;
        this.categoryCode = categoryCode;
        this.categoryParam = categoryParam;
        this.categoryExtra = categoryExtra;
        this.categoryType = categoryType;
    }

    @Override
    public void a(m.b_2<String> call, Throwable t) {
        AddCategoryItemSheet.dismissProgressDialog(this.sheet);
        t.printStackTrace();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "error: " + t.toString());
        // Only timeouts get a toast. Other failures are logged, and the sheet shows nothing.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(this.sheet.context, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void a(m.b_2<String> call, m.u<String> response) {
        AddCategoryItemSheet.dismissProgressDialog(this.sheet);
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "1020: " + response.c());
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), "1021: " + response.b());
        // Prefixing "" turns a null body into the text "null". That text fails to parse as an
        // object and lands in the catch.
        String message = "" + (String) response.a();
        AppUtils.logDebug(AddCategoryItemSheet.getTag(), message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                String fileName = jsonObject.getString("fileName");
                AddCategoryItemSheet.setUploadedFileName(this.sheet, fileName);
                // The file name is stored first and read back for the last argument, so
                // createCategory receives the name just returned.
                AddCategoryItemSheet.createCategory(this.sheet, this.sheet.session.getToken(), this.categoryName, this.categoryDescription, this.categoryCode, this.categoryParam, this.categoryExtra, this.categoryType, "27", AddCategoryItemSheet.getUploadedFileName(this.sheet));
                return;
            }
            Toast.makeText(this.sheet, R.string.creating_category_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e2) {
            e2.printStackTrace();
            AppUtils.logDebug(AddCategoryItemSheet.getTag(), e2.getMessage());
        }
    }
}
