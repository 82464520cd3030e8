/*
 * On a failed profile settings request, dismisses the activity's progress dialog first. It then
 * passes the error to the shared Volley error handler under this screen's log tag, so the dialog
 * is gone before any error reporting.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ProfileSettingsActivity;
import app.common.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileSettingsErrorListener implements Response.ErrorListener {

    public final ProfileSettingsActivity activity;

    public ProfileSettingsErrorListener(ProfileSettingsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        this.activity.dismissProgressDialog();

        AppUtils.handleVolleyError(error, ProfileSettingsActivity.getTag());
    }
}
