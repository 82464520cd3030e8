/*
 * Handles the reply to a request that sends password-reset instructions by email. A reply with
 * success true ends the recovery activity with RESULT_CANCELED. A reply that reports failure, or
 * one that cannot be parsed, shows the same error toast and calls resetControls. Both
 * requestInProgress and pendingVerification are changed before parsing, so they keep their new
 * values on every path until resetControls runs.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.app.Activity;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordSendListener implements Listener<String> {

    public final ForgotPasswordActivity activity;

    public ForgotPasswordSendListener(ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Both flags are set before parsing; resetControls clears pendingVerification again when
        // the send fails.
        activity.requestInProgress = false;
        AppUtils.logDebug(ForgotPasswordActivity.TAG, response);
        activity.pendingVerification = true;
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A missing "success" key is handled as a failed send.
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                // setResult has to come before finish for the result to reach the calling
                // activity.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else {
                AppUtils.logDebug(ForgotPasswordActivity.TAG, "Sending email was unsuccessful");
                Toast.makeText(activity.app, R.string.sending_reset_password_to_email_error, Toast.LENGTH_SHORT).show();
                ForgotPasswordActivity.resetControls(activity);
            }
        } catch (JSONException e) {
            // A malformed reply is logged and the controls are reset for another try.
            e.printStackTrace();
            AppUtils.logDebug(ForgotPasswordActivity.TAG, e.getMessage());
            Toast.makeText(activity.app, R.string.sending_reset_password_to_email_error, Toast.LENGTH_SHORT).show();
            ForgotPasswordActivity.resetControls(activity);
        }
    }
}
