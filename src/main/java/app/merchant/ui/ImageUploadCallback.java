/*
 * Handles the result of an image upload for PersonalInfoFragment. The fragment's
 * isProfileImageSelected and isNidSelected flags tell it which image was sent. On success, the
 * server's fileName goes into frontFileName or backFileName and that flag is cleared. On a
 * rejected response, an unreadable body or a timeout, the chosen preview and path are reset, so
 * the user has to pick the image again. Both callbacks dismiss the progress indicator first.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import app.common.AppUtils;

import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadCallback implements retrofit2.Callback<String> {
    public final PersonalInfoFragment fragment;

    public ImageUploadCallback(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        fragment.dismissProgress();
        t.printStackTrace();
        AppUtils.logDebug(PersonalInfoFragment.TAG, "error: " + t.toString());

        // Only a timeout resets the selection and shows a toast; other failures keep the chosen
        // image and path.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(fragment.getContext(), R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
            if (fragment.isProfileImageSelected) {
                fragment.profileImage.setImageResource(0);
                fragment.profileImagePath = "";
            }

            if (fragment.isNidSelected) {
                fragment.nidFileNameText.setText("");
                fragment.nidImagePath = "";
            }
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        fragment.dismissProgress();
        AppUtils.logDebug(PersonalInfoFragment.TAG, "1020: " + response.errorBody());
        AppUtils.logDebug(PersonalInfoFragment.TAG, "1021: " + response.code());
        AppUtils.logDebug(PersonalInfoFragment.TAG, "1022: " + response.message());
        AppUtils.logDebug(PersonalInfoFragment.TAG, "1023: " + response.body());
        try {
            // A missing body becomes an empty string; JSONObject rejects it, and control goes to
            // the catch block.
            JSONObject result = new JSONObject(response.body() != null ? response.body() : "");
            Toast toast;
            if (result.has("success") && result.getBoolean("success")) {
                // The profile image is checked first: if both flags are set, only frontFileName is
                // filled and only the profile flag is cleared.
                if (fragment.isProfileImageSelected) {
                    fragment.frontFileName = result.getString("fileName");
                    fragment.isProfileImageSelected = false;
                } else if (fragment.isNidSelected) {
                    fragment.backFileName = result.getString("fileName");
                    fragment.isNidSelected = false;
                }
                toast = Toast.makeText(fragment.getContext(), "" + result.getString("message"), Toast.LENGTH_SHORT);
            } else {
                // On rejection the selection flags stay set while the previews and paths are
                // cleared.
                if (fragment.isProfileImageSelected) {
                    fragment.profileImage.setImageResource(0);
                    fragment.profileImagePath = "";
                }

                if (fragment.isNidSelected) {
                    fragment.nidFileNameText.setText("");
                    fragment.nidImagePath = "";
                }
                toast = Toast.makeText(fragment.getContext(), "" + result.getString("message"), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(PersonalInfoFragment.TAG, e.toString());
            if (fragment.isProfileImageSelected) {
                fragment.profileImage.setImageResource(0);
                fragment.profileImagePath = "";
            }

            if (fragment.isNidSelected) {
                fragment.nidFileNameText.setText("");
                fragment.nidImagePath = "";
            }
            // The body gave no usable message, so the HTTP status message is shown instead.
            Toast.makeText(fragment.getContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
        }
    }
}
