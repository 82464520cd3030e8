/*
 * Error callback for a forgot-password request. It works like the other forgot-password error
 * listener, except that a missing network response is logged together with the error's stack
 * trace. It resets requestInProgress on every path, then decodes the response body as JSON and
 * shows its message when success is false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFailureListener implements com.android.volley.Response.ErrorListener {

	public final ForgotPasswordActivity activity;

	public ForgotPasswordFailureListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError volleyError) {
		activity.requestInProgress = false;
		if (volleyError.networkResponse == null) {
			Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: no network response", volleyError);
			return;
		}
		byte[] htmlBodyBytes = volleyError.networkResponse.data;
		String errorResponse = new String(htmlBodyBytes);
		Log.d(ForgotPasswordActivity.TAG,
				"onErrorResponse: " + errorResponse);
		try {
			// A non-JSON body, or one lacking success or message, throws here or in the getString
			// calls, and the catch only prints the trace.
			JSONObject jo = new JSONObject(errorResponse);
			Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + jo.getString("success"));
			Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + jo.getString("message"));
			if (jo.has("success")) {
				if (!jo.getBoolean("success")) {
					Toast.makeText(activity.app, "" + jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
