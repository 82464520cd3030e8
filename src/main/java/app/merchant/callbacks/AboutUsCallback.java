/*
 * Handles a failed Volley request for the about screen. It hides the activity's progress indicator
 * first, then passes the error to the shared handler under that activity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;

import app.common.AppUtils;

public class AboutUsCallback implements com.android.volley.Response.ErrorListener {

    private final AboutUsActivity activity;

    public AboutUsCallback(AboutUsActivity a){

        activity = a;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        activity.hideProgress();
        AppUtils.handleVolleyError(error, AboutUsActivity.getTag());

    }
}
