package app.merchant.ui;

import af.hesab.app.merchant.R;
import app.common.AppUtils;

import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload callback for PersonalInfoFragment images. awaitingFrontImage and awaitingBackImage tell
 * which side is pending.
 */
public class ImageUploadCallback implements m.d_2<String> {
    public final PersonalInfoFragment fragment;

    public ImageUploadCallback(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void a(m.b_2<String> call, Throwable t) {
        // Progress is dismissed first on every outcome.
        PersonalInfoFragment.dismissProgress(fragment);
        t.printStackTrace();
        AppUtils.logDebug(PersonalInfoFragment.getLogTag(), "error: " + t.toString());

        // Only a timeout resets the pending side(s) and shows a toast. Other failures are just
        // logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(fragment.context, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
            if (fragment.awaitingFrontImage) {
                fragment.imageView.setImageResource(0);
                fragment.frontFilePath = "";
            }

            if (fragment.awaitingBackImage) {
                fragment.imageNameField.setText("");
                fragment.backFilePath = "";
            }
        }
    }

    @Override
    public void a(m.b_2<String> call, m.u<String> response) {
        PersonalInfoFragment.dismissProgress(fragment);
        AppUtils.logDebug(PersonalInfoFragment.getLogTag(), "1020: " + response.c());
        AppUtils.logDebug(PersonalInfoFragment.getLogTag(), "1021: " + response.b());
        AppUtils.logDebug(PersonalInfoFragment.getLogTag(), "1022: " + response.d());
        AppUtils.logDebug(PersonalInfoFragment.getLogTag(), "1023: " + response.a());
        try {
            JSONObject result = new JSONObject(response.a());
            Toast toast;
            // A missing or false success field counts as failure.
            if (result.has("success") && result.getBoolean("success")) {
                // If both flags are set, only the front name is recorded and the back stays
                // pending.
                if (fragment.awaitingFrontImage) {
                    fragment.frontFileName = result.getString("fileName");
                    fragment.awaitingFrontImage = false;
                } else if (fragment.awaitingBackImage) {
                    fragment.backFileName = result.getString("fileName");
                    fragment.awaitingBackImage = false;
                }
                toast = Toast.makeText(fragment.context, "" + result.getString("message"), Toast.LENGTH_SHORT);
            } else {
                // On failure, every pending side is reset, while success handles only one.
                if (fragment.awaitingFrontImage) {
                    fragment.imageView.setImageResource(0);
                    fragment.frontFilePath = "";
                }

                if (fragment.awaitingBackImage) {
                    fragment.imageNameField.setText("");
                    fragment.backFilePath = "";
                }
                toast = Toast.makeText(fragment.context, "" + result.getString("message"), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(PersonalInfoFragment.getLogTag(), e.toString());
        }
    }
}
