package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast requestEmailReset sends before the email request is queued and shows the
 * progress dialog while it runs. ForgotPasswordActivity.resetControls dismisses it on failure.
 */
public class ForgotPasswordReceiver extends BroadcastReceiver {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordReceiver(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("af.hesab.app.merchant.requestEmailForgotPassword".equals(intent.getAction())) {
            activity.showProgress(activity.getString(R.string.please_wait_for_response));
        }
    }
}
