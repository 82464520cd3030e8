/*
 * Fills the profile settings screen from the server's profile reply. After the progress dialog is
 * dismissed, a reply with logout false marks the activity loaded, decrypts the info field with the
 * app's derived key, and reads name, last name, gender and profile image from the resulting JSON.
 * Name, last name and gender go into the activity's original-value arrays at index 0. The edit
 * texts are then filled from those arrays, so fields absent from the reply keep their earlier
 * values. Any other reply logs out and returns to the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ProfileSettingsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;
import app.network.ApiUrls;
import com.android.volley.Response;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsResponseListener implements Response.Listener<String> {

    public final ProfileSettingsActivity activity;

    public ProfileSettingsResponseListener(ProfileSettingsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(String response) {

        this.activity.dismissProgressDialog();

        AppUtils.logDebug(ProfileSettingsActivity.getTag(), response);
        try {

            JSONObject mainObject = new JSONObject(response);
            String info;

            if (mainObject.has("logout") && !mainObject.getBoolean("logout")) {
                // isLoaded is set before decryption and parsing, so it stays true even if those
                // steps throw below.
                this.activity.isLoaded = true;
                info = mainObject.getString("info");
                info = this.activity.app.decryptWithDerivedKey(info);
                AppUtils.logDebug(ProfileSettingsActivity.getTag(), "AfterDec:: " + info);
                JSONObject jsonObject = new JSONObject(info);
                // Each field is read only when AppUtils.hasNonNull accepts it; otherwise the
                // stored original value stays as it was.
                if (AppUtils.hasNonNull(jsonObject, "name")) {
                    this.activity.originalNameValues[0] = jsonObject.getString("name");
                }
                if (AppUtils.hasNonNull(jsonObject, "lastName")) {
                    this.activity.originalLastNameValues[0] = jsonObject.getString("lastName");
                }
                // Gender defaults to 0, so a reply without it selects the first spinner entry
                // while originalGenderValues keeps its old value.
                int genderResult = 0;
                if (AppUtils.hasNonNull(jsonObject, "gender")) {
                    genderResult = jsonObject.getInt("gender");
                    this.activity.originalGenderValues[0] = genderResult;
                }
                this.activity.genderSpinner.setSelection(genderResult);
                // The question spinner is reset to its first entry on every load.
                this.activity.questionsSpinner.setSelection(0);
                // With no profileImage key, the image view is left as it was. Inside this branch,
                // info is reused to hold the image path.
                if (AppUtils.hasNonNull(jsonObject, "profileImage")) {
                    info = jsonObject.getString("profileImage");
                    // Blank text, or the literal text null in any letter case, counts as no image
                    // and shows the default user drawable.
                    if (info == null || info.trim().equalsIgnoreCase("") || info.trim().equalsIgnoreCase("null")) {
                        this.activity.profileImageView.setImageResource(R.drawable.user);
                    } else {
                        // Otherwise the path is converted by AppUtils.toThumbnailP and appended to
                        // the image base URL.
                        this.activity.profileImageView.setImageURI(ApiUrls.IMAGE_BASE_URL + AppUtils.toThumbnailP(info));
                    }
                }
                this.activity.nameEditText.setText(this.activity.originalNameValues[0]);
                this.activity.lastNameEditText.setText(this.activity.originalLastNameValues[0]);
            } else {
                // The logout branch also runs when the logout key is absent.
                this.activity.app.logout(ProfileSettingsActivity.getTag());
                Intent intent = new Intent(this.activity.app, WelcomePageActivity.class);
                // NEW_TASK | CLEAR_TASK, so the welcome page starts with an empty
                // back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            AppUtils.logDebug(ProfileSettingsActivity.getTag(), e.getMessage());
        }
    }
}
