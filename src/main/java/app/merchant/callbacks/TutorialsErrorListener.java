/*
 * Handles a failed request for tutorial video links: it sends the links broadcast, clears the
 * activity's retrieving flag and passes the error to the shared Volley error handler.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.Tutorials_Activity;

import android.content.Intent;

import app.common.AppUtils;

public class TutorialsErrorListener implements com.android.volley.Response.ErrorListener {

    private final Tutorials_Activity activity;

    public TutorialsErrorListener(Tutorials_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Intent i = new Intent("af.hesab.app.merchant.RetriveYoutubeLinks");
        activity.sendBroadcast(i);
        activity.isRetrievingLinks = false;
        AppUtils.handleVolleyError(error, Tutorials_Activity.class.getName());
    }
}
