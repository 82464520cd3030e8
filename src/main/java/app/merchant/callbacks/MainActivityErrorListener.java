/*
 * Volley error callback for MainActivity that clears bankAccountsLoading, so the flag does not
 * stay set after a failed request, and then passes the error to AppUtils.handleVolleyError with
 * MainActivity's tag.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import app.common.AppUtils;

public class MainActivityErrorListener implements com.android.volley.Response.ErrorListener {
    private final MainActivity activity;

    public MainActivityErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.bankAccountsLoading = false;
        AppUtils.handleVolleyError(error, MainActivity.TAG);
    }
}
