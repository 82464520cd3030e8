/*
 * Handles a failed security-answer check in the forgot-password flow. It frees the activity for
 * another attempt and passes the error to the shared Volley handler. It then shows the server's
 * message when the error body is JSON with "success": false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordSecurityAnswerErrorListener implements com.android.volley.Response.ErrorListener {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordSecurityAnswerErrorListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.requestInProgress = false;
        AppUtils.handleVolleyError(error, ForgotPasswordActivity.TAG);
        // errors without a server response (e.g. no connection) carry no body
        if (error.networkResponse == null || error.networkResponse.data == null) {
            return;
        }
        // The body bytes are decoded with the platform's default charset.
        String volleyError = new String(error.networkResponse.data);
        Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + volleyError);

        try {
            JSONObject jsonObject = new JSONObject(volleyError);
            // These log lines call getString, which throws on a missing key, so a body without
            // "success" or "message" skips the toast. For example,
            // {"success":false,"message":"Wrong answer"} shows the toast "Wrong answer".
            Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(ForgotPasswordActivity.TAG, "onErrorResponse: " + jsonObject.getString("message"));

            if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                Toast.makeText(activity.app,
                        "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
