/*
 * Handles the Retrofit result of uploading a profile image from ProfileSettingsActivity. A
 * response with a body is parsed as JSON. When success is true and profileImage holds a usable
 * path, the thumbnail is fetched with ImageDownloadTask, set on the image view using the uploads
 * base URL, and the progress bar is hidden. success false shows an upload-failed toast. onFailure
 * reports only timeouts to the user; other transport errors are only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ProfileSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.view.View;
import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.common.ImageDownloadTask;
import app.network.ApiUrls;

public class ProfileImageUploadCallback implements retrofit2.Callback<String> {
    public final ProfileSettingsActivity profileActivity;

    public ProfileImageUploadCallback(ProfileSettingsActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        // A missing body (error status) is reported as a failed upload. toString() runs outside
        // the try, which only catches JSONException.
        if (response.body() == null) {
            AppUtils.logDebug(ProfileSettingsActivity.getTag(), "596" + response.errorBody());
            Toast.makeText(MyApp.getAppInstance(), R.string.image_upload_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        String fileResponse = response.body().toString();
        AppUtils.logDebug(ProfileSettingsActivity.getTag(), "594" + fileResponse);
        AppUtils.logDebug(ProfileSettingsActivity.getTag(), "595" + response.code());
        AppUtils.logDebug(ProfileSettingsActivity.getTag(), "596" + response.errorBody());
        try {
            JSONObject jsonObject = new JSONObject(fileResponse);
            // A missing success key counts as false and leads to the failure toast.
            boolean success = jsonObject.has("success") && jsonObject.getBoolean("success");

            if (success) {
                String profileImage = jsonObject.getString("profileImage");
                // Both blank strings and the literal text null are rejected. In org.json,
                // getString on a JSON null returns that text. On either rejection no toast is
                // shown, and the progress bar keeps its current visibility.
                if (profileImage != null
                        && !profileImage.trim().equals("")
                        && !profileImage.trim().equals("null")) {
                    // The task is created fresh for this response and stored on the activity
                    // before it runs.
                    profileActivity.helper = new ImageDownloadTask(profileActivity);
                    profileActivity.helper.execute(AppUtils.toThumbnailP((profileImage)));
                    // The same toThumbnailP path is used for the download and the displayed URI,
                    // so both refer to one thumbnail.
                    profileActivity.profileImageView.setImageURI(ApiUrls.uploadsBaseUrl + AppUtils.toThumbnailP((profileImage)));
                    profileActivity.progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                Toast.makeText(MyApp.getAppInstance(), R.string.image_upload_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ProfileSettingsActivity.getTag(), e.getMessage());
        }
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        t.printStackTrace();
        AppUtils.logDebug(ProfileSettingsActivity.getTag(), t.toString());
        // Only a SocketTimeoutException shows a toast. Other failures are logged, and the progress
        // bar is left as it was.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(profileActivity.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }
}
