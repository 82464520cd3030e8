/*
 * Volley error callback for the main screen: it hides the activity's progress dialog and passes
 * the error to the shared handler under MainActivity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import app.common.AppUtils;

public class MainErrorListener implements com.android.volley.Response.ErrorListener {
    public final MainActivity activity;

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideProgressDialog();
        AppUtils.handleVolleyError(error, MainActivity.TAG);
    }
}
