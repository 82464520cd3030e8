/*
 * Takes the Retrofit result of a category image upload and decides the next step. A successful
 * reply hands the returned file name, the new name and the category's sort order to
 * callUpdateCategory, leaving the progress dialog up for that step. Every other outcome closes the
 * progress here.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.widget.Toast;

import app.common.AppUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the category image upload made for an edit: {success, fileName, message}. On success
 * the category is updated with its new name and the uploaded file name.
 */
public class AddCategoryCallback implements retrofit2.Callback<String> {
    public final AddCategoryActivity activity;
    public final String name;

    public AddCategoryCallback(AddCategoryActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        // Any transport failure closes the progress. Only a timeout also shows a toast; other
        // failures are just logged.
        AddCategoryActivity.callHideProgress(activity);
        t.printStackTrace();
        AppUtils.logDebug(AddCategoryActivity.getTag(), "error: " + t.toString());
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(activity.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        // Prefixing "" turns a null body, as on an error status, into the text "null". That text
        // fails to parse and lands in the catch.
        String responseStr = "" + response.body();
        AppUtils.logDebug(AddCategoryActivity.getTag(), responseStr);
        try {
            JSONObject resObj = new JSONObject(responseStr);
            if (resObj.has("success") && resObj.getBoolean("success")) {
                // Stored on the activity first, then read back as the argument to the update call.
                activity.pendingText = resObj.getString("fileName");
                // The category id is its sort order, as everywhere in the catalogue.
                AddCategoryActivity.callUpdateCategory(activity, name, activity.pendingText, activity.category.getSortOrder());
            } else {
                AddCategoryActivity.callHideProgress(activity);
                Toast.makeText(activity.app, "" + resObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply or a missing "fileName" or "message" still closes the progress but
            // shows no toast.
            AddCategoryActivity.callHideProgress(activity);
            e.printStackTrace();
            AppUtils.logDebug(AddCategoryActivity.getTag(), e.getMessage());
        }
    }
}
