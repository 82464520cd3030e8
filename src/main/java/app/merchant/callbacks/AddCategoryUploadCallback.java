/*
 * Handles the reply to a file upload made while adding a category, and on success goes straight on
 * to creating the category. Both callbacks hide the progress indicator first, so it is cleared
 * whatever the outcome. The server's returned file name is stored on the activity as pendingText,
 * then passed to callCreateCategory together with the local file name given at construction.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.widget.Toast;

import app.common.AppUtils;

import java.net.SocketTimeoutException;


import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryUploadCallback implements retrofit2.Callback<String> {

    public final AddCategoryActivity activity;
    /**
     * The local name of the uploaded file, passed unchanged to callCreateCategory.
     */
    public final String fileName;

    public AddCategoryUploadCallback(AddCategoryActivity activity, String fileName) {
        super();
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        AddCategoryActivity.callHideProgress(activity);
        t.printStackTrace();
        AppUtils.logDebug(AddCategoryActivity.getTag(), "error: " + t.toString());
        // Only a timeout shows a message to the user; other failures are only logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(activity.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        AddCategoryActivity.callHideProgress(activity);
        // String.valueOf turns a null body into the text "null", which then fails JSON parsing and
        // ends in the catch below rather than throwing a NullPointerException.
        String responseStr = String.valueOf(response.body());
        AppUtils.logDebug(AddCategoryActivity.getTag(), responseStr);
        AppUtils.logDebug(AddCategoryActivity.getTag(), "1020: " + response.errorBody());
        AppUtils.logDebug(AddCategoryActivity.getTag(), "1021: " + response.code());
        try {
            JSONObject resObj = new JSONObject(responseStr);
            // A missing "success" key counts as failure, so the else branch reads "message"; if
            // that key is also missing, getString throws and the error is only logged.
            if (resObj.has("success") && resObj.getBoolean("success")) {
                activity.pendingText = resObj.getString("fileName");
                AddCategoryActivity.callCreateCategory(activity, fileName, activity.pendingText);
            } else {
                Toast.makeText(activity.app, "" + resObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(AddCategoryActivity.getTag(), e.getMessage());
        }
    }
}
