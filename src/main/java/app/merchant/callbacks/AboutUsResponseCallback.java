package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsResponseCallback implements com.android.volley.Response.Listener<String> {
    public final AboutUsActivity activity;

    public AboutUsResponseCallback(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(AboutUsActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without "data" throws here, so loaded stays false and no broadcast is sent.
            // The text reaches the screen as the "aboutus" extra.
            String aboutUs = jsonObject.getString("data");
            this.activity.loaded = true;
            Intent intent = new Intent("af.hesab.app.merchant.updateViewsReceiver");
            intent.putExtra("aboutus", aboutUs);
            MyApp.getAppInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
