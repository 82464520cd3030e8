/*
 * Applies the server's answer to a profile update from ProfileSettingsActivity. The response is
 * read only when logout is explicitly false; a missing flag or true logs the user out and restarts
 * at the welcome screen. On success, the edited name, last name and gender become the new baseline
 * values, the session's stored details are rewritten, and the activity finishes with RESULT_OK.
 * Otherwise a failure toast is shown and the screen stays open.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ProfileSettingsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class ProfileUpdateResponseListener implements com.android.volley.Response.Listener<String> {
    public final ProfileSettingsActivity profileActivity;

    public ProfileUpdateResponseListener(ProfileSettingsActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onResponse(String response) {
        // The dialog and isUpdating are reset before parsing, so they are cleared on every path,
        // including malformed JSON.
        profileActivity.dismissProgressDialog();
        profileActivity.isUpdating = false;
        AppUtils.logDebug(ProfileSettingsActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // Slot 0 of each baseline array holds the value the form is compared against.
                    // The arrays store the raw field text; only the session copy is trimmed.
                    profileActivity.originalNameValues[0] = profileActivity.nameEditText.getText().toString();
                    profileActivity.originalLastNameValues[0] = profileActivity.lastNameEditText.getText().toString();
                    profileActivity.originalGenderValues[0] = profileActivity.genderSpinner.getSelectedItemPosition();
                    // The full name is the trimmed first and last parts joined by one space; for
                    // example, ' A ' and 'B ' give 'A B'. The user id and phone are kept from the
                    // session.
                    profileActivity.userSession.saveUserDetails(profileActivity.userSession.getUserId(),
                            profileActivity.originalNameValues[0].trim() + " " + profileActivity.originalLastNameValues[0].trim(),
                            profileActivity.userSession.getUserPhone(),
                            profileActivity.originalNameValues[0].trim(),
                            profileActivity.originalLastNameValues[0].trim());
                    Toast.makeText(MyApp.getAppInstance(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    profileActivity.setResult(Activity.RESULT_OK);
                    profileActivity.finish();
                } else {
                    // A missing success key shows this same failure toast and keeps the activity
                    // open for another try.
                    Toast.makeText(MyApp.getAppInstance(), R.string.failed_to_update_profile, Toast.LENGTH_SHORT).show();
                }
            } else {
                profileActivity.app.logout(ProfileSettingsActivity.getTag());
                Intent intent = new Intent(profileActivity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                profileActivity.startActivity(intent);
                profileActivity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ProfileSettingsActivity.getTag(), e.getMessage());
        }
    }
}
