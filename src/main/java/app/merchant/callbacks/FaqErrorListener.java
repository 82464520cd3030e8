/*
 * Volley error callback for the FAQ links request: it clears the activity's retrievingLinks flag
 * and passes the error to the shared handler under the activity's class name.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FAQ_Activity;

import app.common.AppUtils;

public class FaqErrorListener implements com.android.volley.Response.ErrorListener {
    public final FAQ_Activity activity;

    public FaqErrorListener(FAQ_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.retrievingLinks = false;
        AppUtils.handleVolleyError(error, FAQ_Activity.class.getName());
    }
}
