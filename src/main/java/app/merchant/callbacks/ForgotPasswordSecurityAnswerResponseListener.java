/*
 * Handles the server's reply to a forgot-password security answer. The in-progress flag is
 * released, and a reply with "success": true schedules ResetPasswordLauncher after a short delay.
 * Any other parsed reply shows an incorrect-answer toast, and a reply that cannot be parsed is
 * only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;
import af.hesab.app.merchant.application.MyApp;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordSecurityAnswerResponseListener implements com.android.volley.Response.Listener<String> {

    public final ForgotPasswordActivity forgotPasswordActivity;

    public ForgotPasswordSecurityAnswerResponseListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.forgotPasswordActivity = forgotPasswordActivity;
    }

    @Override
    public void onResponse(String response) {
        forgotPasswordActivity.requestInProgress = false;
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("success") && jObj.getBoolean("success")) {

                // The Handler is bound to the Looper of the calling thread, which is the main
                // thread for Volley responses, so the launcher runs there about 1010 ms later.
                Handler handlerFreezed = new Handler();
                handlerFreezed.postDelayed(new ResetPasswordLauncher(this), 1010);
            } else {
                Toast.makeText(MyApp.getAppInstance(), R.string.incorrect_to_question_or_answer, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.d(ForgotPasswordActivity.TAG, "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
