/*
 * Takes the privacy policy text from the data field of the server's JSON reply and broadcasts it
 * to the activity's view receiver under the PrivacyPolicy extra.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyResponseListener implements com.android.volley.Response.Listener<String> {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyResponseListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(PrivacyPolicyActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when data is absent, so in that case isLoaded stays false, no
            // broadcast is sent and the error is only printed.
            String string = jsonObject.getString("data");
            this.activity.isLoaded = true;
            Intent intent = new Intent("af.hesab.app.merchant.updateViewsReceiver");
            intent.putExtra("PrivacyPolicy", string);
            MyApp.getAppInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
