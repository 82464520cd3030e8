/*
 * Handles a failed profile update. It dismisses the progress dialog, clears the updating flag so
 * the form can be sent again, and passes the error to the shared Volley handler. When the server
 * sent a body with success false, its message is also shown as a short toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ProfileSettingsActivity;

import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsUpdateErrorListener implements com.android.volley.Response.ErrorListener {

    private final ProfileSettingsActivity activity;

    public ProfileSettingsUpdateErrorListener(ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissProgressDialog();
        activity.isUpdating = false;
        AppUtils.handleVolleyError(error, ProfileSettingsActivity.class.getName());

        // With no response there is no body to read, so only the shared handler reports the error.
        if (error.networkResponse == null) {
            return;
        }
        String responseBody = new String(error.networkResponse.data);
        Log.d(ProfileSettingsActivity.getTag(), "onErrorResponse: " + responseBody);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // getString throws when success or message is absent, which skips the toast by way of
            // the catch.
            Log.d(ProfileSettingsActivity.getTag(), "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(ProfileSettingsActivity.getTag(), "onErrorResponse: " + jsonObject.getString("message"));
            if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                Toast.makeText(activity.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
