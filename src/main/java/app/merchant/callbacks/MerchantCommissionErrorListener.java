/*
 * Handles a failed request for the merchant's commission list. It first clears the loading flag,
 * hides progress and broadcasts a view-update action, so the screen leaves its loading state
 * whatever the error was. When the error carries an HTTP body, the body is parsed as JSON, and its
 * "message" is shown as a toast if "success" is false. With no body, the error goes to the shared
 * handleVolleyError helper.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantCommissionActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCommissionErrorListener implements ErrorListener {

    public final MerchantCommissionActivity activity;

    public MerchantCommissionErrorListener(MerchantCommissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isLoading = false;
        MerchantCommissionActivity.triggerHideProgress(activity);
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        // In Volley, networkResponse is null for failures that got no HTTP response, such as a
        // timeout or no connection, and these go to the else branch.
        byte[] response = error.networkResponse != null ? error.networkResponse.data : null;
        if (response != null) {
            // new String(bytes) decodes the body with the platform's default charset.
            String erroStr = new String(response);
            Log.d(MerchantCommissionActivity.getTag(), "onErrorResponse: " + erroStr);
            try {
                JSONObject resObj = new JSONObject(erroStr);
                // getString throws if "success" or "message" is absent, so a body without either
                // key ends in the catch and shows no toast.
                Log.d(MerchantCommissionActivity.getTag(), "onErrorResponse: " + resObj.getString("success"));
                Log.d(MerchantCommissionActivity.getTag(), "onErrorResponse: " + resObj.getString("message"));
                if (resObj.has("success") && !resObj.getBoolean("success")) {
                    Toast.makeText(activity.app, "" + resObj.getString("message"), Toast.LENGTH_SHORT).show();
                    resObj.getInt("responseCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.handleVolleyError(error, MerchantCommissionActivity.getTag());
        }
    }
}
