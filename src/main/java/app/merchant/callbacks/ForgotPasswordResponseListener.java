/*
 * Handles the reply to a forgot-password submit. requestInProgress is cleared first. success=true
 * then resets the verification flag and page index and closes the screen, while any other reply
 * shows an update-failed toast. Any exception is caught and logged, not only JSON errors.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;
import af.hesab.app.merchant.application.MyApp;

import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONObject;

public class ForgotPasswordResponseListener implements com.android.volley.Response.Listener<String> {

	public final ForgotPasswordActivity activity;

	public ForgotPasswordResponseListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.requestInProgress = false;
		try {
			Toast toast;
			AppUtils.logDebug(ForgotPasswordActivity.TAG, response);
			JSONObject obj = new JSONObject(response);
			if (obj.has("success") && obj.getBoolean("success")) {
				activity.verificationFailed = false;
				activity.currentPage = 0;
				activity.finish();
				// Both toasts use the application instance, which stays valid after the activity
				// has finished.
				toast = Toast.makeText(MyApp.getAppInstance(),
						R.string.password_update, Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(MyApp.getAppInstance(),
						R.string.update_failed, Toast.LENGTH_SHORT);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.logDebug(ForgotPasswordActivity.TAG, e.getMessage());
		}
	}
}
