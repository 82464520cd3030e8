/*
 * Handles the password update response on the account settings screen. The requesting flag is
 * cleared first. A success value of true starts the move-up animation on the message text, marks
 * it not shown, finishes the activity and shows an updated toast, while any other reply shows a
 * failure toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONObject;

public class PasswordUpdateCallback implements com.android.volley.Response.Listener<String> {

    private final AccountSettingsActivity activity;

    public PasswordUpdateCallback(AccountSettingsActivity a){

        activity = a;

    }

    @Override
    public void onResponse(String response) {

        activity.requesting = false;

        AppUtils.logDebug(AccountSettingsActivity.getTag(), response);

        try{

            JSONObject jsonResponse = new JSONObject(response);

            Toast status;

            if(jsonResponse.has("success") && jsonResponse.getBoolean("success")){

                activity.messageText.startAnimation( activity.moveUpAnimation );
                activity.messageShown = false;
                activity.finish();

                // The toast uses the application context, so it can still show after the activity
                // has finished.
                status = Toast.makeText(MyApp.getAppInstance(), R.string.password_update, Toast.LENGTH_SHORT);

            }else {//ELSE: Failed

                status = Toast.makeText(MyApp.getAppInstance(), R.string.update_failed, Toast.LENGTH_SHORT);

            }

            status.show();

        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logDebug(AccountSettingsActivity.getTag(), e.getMessage());
        }

    }
}
