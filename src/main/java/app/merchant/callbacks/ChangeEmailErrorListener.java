/*
 * Error callback for the change-email request. It always broadcasts status 4 to the screen's UI
 * action and shows a generic update-error toast. When the error carries a response body, it then
 * parses that body as JSON and shows the server's message if success is false. Errors without a
 * network response or body stop after the generic toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ChangeEmailActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailErrorListener implements com.android.volley.Response.ErrorListener {

    public final ChangeEmailActivity activity;

    public ChangeEmailErrorListener(ChangeEmailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Status 4 is the value this listener sends for a failed request, and the receiving side
        // decides how to present it.
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.checkPasswordforChangeEmailReqeustedUI").putExtra("status", 4));
        Toast.makeText(MyApp.getAppInstance(),
                R.string.error_while_updating,
                Toast.LENGTH_SHORT).show();
        if (volleyError.networkResponse == null || volleyError.networkResponse.data == null) {
            return;
        }
        byte[] htmlBodyBytes = volleyError.networkResponse.data;
        // The response bytes are decoded with the platform default charset.
        String errorResponse = new String(htmlBodyBytes);
        Log.d(ChangeEmailActivity.getTag(),
                "onErrorResponse: " + errorResponse);
        try {
            JSONObject jo = new JSONObject(errorResponse);
            // getString throws if "success" or "message" is missing, which skips the toast and
            // lands in the catch.
            Log.d(ChangeEmailActivity.getTag(),
                    "onErrorResponse: " + jo.getString("success"));
            Log.d(ChangeEmailActivity.getTag(),
                    "onErrorResponse: " + jo.getString("message"));
            if (jo.has("success")) {
                if (!jo.getBoolean("success")) {
                    Toast.makeText(activity.app,
                            "" + jo.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
