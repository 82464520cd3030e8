package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import app.common.AppUtils;

/**
 * Closes the progress indicator and then runs the shared error handling.
 */
public class MainErrorListener implements g.a.a.s.a_2 {
    public final MainActivity activity;

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        MainActivity.hideProgress(activity);
        AppUtils.handleVolleyError(error, MainActivity.TAG);
    }
}
