/*
 * Volley error listener for DirectPayActivity. It clears the activity's requesting flag and hides
 * its progress dialog. It then broadcasts the bank-account-settings network-requested action
 * through the application instance.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPayActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Represents the error listener for {@link DirectPayActivity}
 */
public class DirectPayErrorListener implements ErrorListener {
    public final DirectPayActivity activity;

    public DirectPayErrorListener(DirectPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        DirectPayActivity.setRequesting(activity, false);
        DirectPayActivity.hideProgressDialog(activity);

        // Sent through the application instance, so delivery does not depend on this activity's
        // context.
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
