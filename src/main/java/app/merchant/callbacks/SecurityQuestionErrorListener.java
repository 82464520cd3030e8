/*
 * Volley error callback for ChangeSecurityQuestionActivity that always dismisses progress. When
 * the server sent a body, it tries to read it as JSON and toasts its message if success is present
 * and false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionErrorListener implements com.android.volley.Response.ErrorListener {

    public final ChangeSecurityQuestionActivity securityQuestionActivity;

    public SecurityQuestionErrorListener(ChangeSecurityQuestionActivity securityQuestionActivity) {
        this.securityQuestionActivity = securityQuestionActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ChangeSecurityQuestionActivity.dismissProgress(securityQuestionActivity);

        // Errors with no network response, such as a lost connection, end here after the progress
        // is dismissed, with no message shown.
        if (error.networkResponse == null) {
            return;
        }
        byte[] htmlBodyBytes = error.networkResponse.data;
        // Decoded with the platform default charset.
        String strResponse = new String(htmlBodyBytes);
        Log.d(ChangeSecurityQuestionActivity.getTag(), "onErrorResponse: " + strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // These log lines call getString directly, so a body missing success or message throws
            // here and skips the toast check.
            Log.d(ChangeSecurityQuestionActivity.getTag(), "onErrorResponse: " + jsonObject.getString("success"));
            Log.d(ChangeSecurityQuestionActivity.getTag(), "onErrorResponse: " + jsonObject.getString("message"));
            if (jsonObject.has("success") && jsonObject.getBoolean("success") != true) {
                String msg = jsonObject.getString("message");
                Toast.makeText(securityQuestionActivity, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
