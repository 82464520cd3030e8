package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;

import app.common.AppUtils;

public class MainActivityErrorListener implements g.a.a.s.a_2 {
    private final MainActivity activity;

    public MainActivityErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        // Cleared on every failure so the loading flag does not stay set after the request ends.
        MainActivity.setBankAccountsLoading(activity, false);
        AppUtils.handleVolleyError(error, MainActivity.TAG);
    }
}
