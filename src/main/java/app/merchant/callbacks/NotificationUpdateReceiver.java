/*
 * Reloads the bank accounts on the linking screen when an updateViewsNotificationReceiver
 * broadcast carries a type that AppUtils counts as a bank category.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

public class NotificationUpdateReceiver extends BroadcastReceiver {
    private final LinkMerchantAccountActivity activity;
    public NotificationUpdateReceiver(LinkMerchantAccountActivity linkMerchantAccountActivity) {
        activity = linkMerchantAccountActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("af.hesab.app.merchant.updateViewsNotificationReceiver")) {
            // A missing type extra defaults to 0, which is then checked like any other type.
            int type = intent.getIntExtra("type", 0);
            if (AppUtils.isBankCategory(type)) {
                activity.loadBankAccounts();
            }
        }
    }
}
