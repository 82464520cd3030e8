/*
 * Handles the server reply to a security-question change. A reply with success true toasts a
 * confirmation, broadcasts a status-1 update to the change-question UI and finishes the activity.
 * Any other reply toasts a retry message and dismisses the progress. A reply that is not JSON also
 * dismisses the progress, but shows no toast. Toasts use the application instance rather than the
 * activity.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionResponseListener implements com.android.volley.Response.Listener<String>{

    public final ChangeSecurityQuestionActivity securityQuestionActivity;

    public SecurityQuestionResponseListener(ChangeSecurityQuestionActivity securityQuestionActivity) {
        this.securityQuestionActivity = securityQuestionActivity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("securityQuestion", response);
        try {
            JSONObject jObj = new JSONObject(response);
            if(jObj.has("success") && jObj.getBoolean("success")){
                // isSubmitting is set only on success, just before the activity finishes.
                securityQuestionActivity.isSubmitting = true;
                Toast.makeText(MyApp.getAppInstance(), R.string.security_question_updated, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("af.hesab.app.merchant.ChangeSecurityQuestionRequestedUI").putExtra("status",1);
                securityQuestionActivity.sendBroadcast(intent);
                // Progress is not dismissed on this path; finishing the activity ends the screen
                // instead.
                securityQuestionActivity.finish();
            }else {
                Toast.makeText(MyApp.getAppInstance(), R.string.failed_try_again_letter, Toast.LENGTH_SHORT).show();
                ChangeSecurityQuestionActivity.dismissProgress(securityQuestionActivity);
            }
        } catch (JSONException e) {
            AppUtils.logDebug(ChangeSecurityQuestionActivity.getTag(), e.getMessage());
            e.printStackTrace();
            ChangeSecurityQuestionActivity.dismissProgress(securityQuestionActivity);
        }
    }
}
