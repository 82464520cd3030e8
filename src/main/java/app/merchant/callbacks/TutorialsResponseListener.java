/*
 * Handles the tutorial video list response for Tutorials_Activity. The retrieving flag is cleared
 * first. A success response then fills videos from the tutorial array, marks the links as loaded
 * and broadcasts the RetriveYoutubeLinks action for the activity's receiver. Any other response
 * also broadcasts, and then logs the user out and restarts at the welcome screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.Tutorials_Activity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

public class TutorialsResponseListener implements com.android.volley.Response.Listener<String> {
    public final Tutorials_Activity tutorialsActivity;

    public TutorialsResponseListener(Tutorials_Activity tutorialsActivity) {
        this.tutorialsActivity = tutorialsActivity;
    }

    @Override
    public void onResponse(String response) {
        // This flag is cleared before any broadcast, so the receiver sees it false and hides the
        // progress instead of showing it again.
        tutorialsActivity.isRetrievingLinks = false;
        AppUtils.logDebug(Tutorials_Activity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                tutorialsActivity.videos = MerchantJsonParser.parseTutVideos(jsonObject.getJSONArray("tutorial"));
                AppUtils.logDebug(Tutorials_Activity.getTag(), "Size: " + tutorialsActivity.videos.size());
                // Set before the broadcast, so the receiver refreshes the adapter rather than
                // showing the error snackbar.
                tutorialsActivity.areLinksLoaded = true;
                Intent intent = new Intent("af.hesab.app.merchant.RetriveYoutubeLinks");
                tutorialsActivity.sendBroadcast(intent);
            } else {
                // On this path areLinksLoaded keeps its earlier value, and the receiver's choice
                // between refreshing and the snackbar depends on that value.
                Intent intent = new Intent("af.hesab.app.merchant.RetriveYoutubeLinks");
                tutorialsActivity.sendBroadcast(intent);

                Tutorials_Activity.getApp(tutorialsActivity).logout(Tutorials_Activity.getTag());
                Intent intent1 = new Intent(Tutorials_Activity.getApp(tutorialsActivity), WelcomePageActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                tutorialsActivity.startActivity(intent1);
                tutorialsActivity.finish();
            }
        } catch (JSONException e) {
            // A JSON error sends no broadcast, so the receiver does not run for this response.
            AppUtils.logDebug(Tutorials_Activity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
