/*
 * Reads the data field of the terms reply as the terms text and marks the terms activity loaded.
 * It then broadcasts the text under the TermsCond extra with the update-views action, leaving the
 * receiving side to display it.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.TermsConditionsActivity;
import af.hesab.app.merchant.application.MyApp;
import app.common.AppUtils;
import com.android.volley.Response;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsResponseListener implements Response.Listener<String> {

    public final TermsConditionsActivity activity;

    public TermsConditionsResponseListener(TermsConditionsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(String response) {

        AppUtils.logDebug(TermsConditionsActivity.getLogTag(), response);

        try {

            JSONObject jsonObject = new JSONObject(response);
            // A reply without data throws here, before the loaded flag is set, so the activity
            // stays unloaded and nothing is broadcast.
            String terms = jsonObject.getString("data");

            TermsConditionsActivity.setLoaded(this.activity, true);

            Intent termsTextViewReceiverIntent = new Intent("af.hesab.app.merchant.updateViewsReceiver");
            termsTextViewReceiverIntent.putExtra("TermsCond", terms);
            // Sent through the application instance rather than through the activity reference.
            MyApp.getAppInstance().sendBroadcast(termsTextViewReceiverIntent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
