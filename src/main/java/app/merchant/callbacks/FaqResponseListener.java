/*
 * Handles the FAQ links reply. It clears the retrievingLinks flag and parses the reply. On success
 * it stores the links parsed from the data array in the activity, sets linksLoaded and broadcasts
 * that the links were retrieved.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FAQ_Activity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqResponseListener implements com.android.volley.Response.Listener<String> {
    public final FAQ_Activity activity;

    public FaqResponseListener(FAQ_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.retrievingLinks = false;
        AppUtils.logDebug(FAQ_Activity.getTag() + "DDD", response);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            // Any reply without success true, including one that lacks the key, logs the user out
            // and sends them to the welcome page.
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                JSONArray links = jsonObj.getJSONArray("data");
                activity.faqsLinks = MerchantJsonParser.parseFaqsLinks(links);
                AppUtils.logDebug(FAQ_Activity.getTag(), "Size: " + activity.faqsLinks.size());
                activity.linksLoaded = true;
                Intent i = new Intent("af.hesab.app.merchant.RetriveYoutubeLinks");
                activity.sendBroadcast(i);
            } else {
                MyApp app = FAQ_Activity.getApp(activity);
                app.logout(FAQ_Activity.getTag());
                Intent i = new Intent(FAQ_Activity.getApp(activity), WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task, so back does not return to the
                // earlier screens.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();

            }
        } catch (JSONException e) {
            // A JSON error is only logged; the flag is already cleared and no navigation happens.
            AppUtils.logDebug(FAQ_Activity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
