package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the bank accounts request of {@link BasketActivity}: the checkout button is disabled
 * while the request runs and enabled again when it ends.
 */
public class BasketUiReceiver extends BroadcastReceiver {
    public final BasketActivity activity;

    public BasketUiReceiver(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.checkoutButton.setEnabled(!activity.waitingForAccounts);
    }
}
