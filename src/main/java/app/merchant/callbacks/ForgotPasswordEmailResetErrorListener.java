/*
 * Handles a failed forgot-password email reset request. The activity is freed for a new request
 * and its controls are reset before the error body, if any, is read for a message to show.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On failure, releases the in-progress flag and resets the controls. It shows the server's message
 * when the error body is JSON with "success" false.
 */
public class ForgotPasswordEmailResetErrorListener implements ErrorListener {

    public final ForgotPasswordActivity activity;

    public ForgotPasswordEmailResetErrorListener(ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Released first, so a retry is possible even when the body below is missing or cannot be
        // parsed.
        activity.requestInProgress = false;
        ForgotPasswordActivity.resetControls(activity);
        // With no network response, such as on a timeout or with no connection, only the error is
        // logged.
        if (error.networkResponse == null) {
            Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + error);
            return;
        }
        byte[] response = error.networkResponse.data;
        String erroStr = new String(response);
        Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + erroStr);
        try {
            JSONObject resObj = new JSONObject(erroStr);
            // getString throws JSONException when "success" or "message" is missing, so such a
            // body ends in the catch and no toast is shown.
            Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + resObj.getString("success"));
            Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + resObj.getString("message"));
            if (resObj.has("success") && !resObj.getBoolean("success")) {
                Toast.makeText(activity.app, "" + resObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
