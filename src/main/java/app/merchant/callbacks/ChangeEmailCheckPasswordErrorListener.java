/*
 * Failure path of the password check on the change-email screen. It ends the check, broadcasts
 * status 4 to the screen's UI receiver and hands the error to the shared Volley handler. Then,
 * when the server sent a body, it parses the body and toasts its message if success is false.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeEmailActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailCheckPasswordErrorListener implements ErrorListener {

    public final ChangeEmailActivity activity;

    public ChangeEmailCheckPasswordErrorListener(ChangeEmailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared before the broadcast, because the receiver acts on the status only once
        // isAuthenticating is false; otherwise it would show the progress dialog again.
        activity.isAuthenticating = false;
        Intent i = new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI");
        i.putExtra("status", 4);
        MyApp.getAppInstance().sendBroadcast(i);
        AppUtils.handleVolleyError(error, ChangeEmailActivity.class.getName());
        // A null networkResponse means no HTTP reply arrived, so there is no body to read.
        if (error.networkResponse == null) {
            return;
        }
        byte[] response = error.networkResponse.data;
        // The body bytes are decoded with the platform default charset.
        String erroStr = new String(response);
        Log.d(ChangeEmailActivity.getTag(), "onErrorResponse: " + erroStr);
        try {
            JSONObject resObj = new JSONObject(erroStr);
            // getString throws if success or message is missing, which ends in the catch before
            // the toast check is reached.
            Log.d(ChangeEmailActivity.getTag(), "onErrorResponse: " + resObj.getString("success"));
            Log.d(ChangeEmailActivity.getTag(), "onErrorResponse: " + resObj.getString("message"));
            if (resObj.has("success") && !resObj.getBoolean("success")) {
                Toast.makeText(activity.app, "" + resObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
