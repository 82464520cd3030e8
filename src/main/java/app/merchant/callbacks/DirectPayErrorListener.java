package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPayActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * Represents the error listener for {@link DirectPayActivity}
 */
public class DirectPayErrorListener implements a_2 {
    public final DirectPayActivity activity;

    public DirectPayErrorListener(DirectPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x volleyError) {
        DirectPayActivity.setRequesting(activity, false);
        DirectPayActivity.dismissProgress(activity);

        // Sent with no extras, unlike the link failure broadcast, so a receiver gets neither
        // ui_type nor success.
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
