/*
 * Reacts to network-change broadcasts for LinkMerchantAccountActivity. When the app reports a
 * connection, it retries whichever of its two loads has not finished: the user's bank accounts, or
 * the bank and currency list.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Represents a network change broadcast actions for
 * {@link LinkMerchantAccountActivity}
 */
public class LinkMerchantNetworkReceiver extends BroadcastReceiver {

    public final LinkMerchantAccountActivity activity;

    public LinkMerchantNetworkReceiver(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean state = activity.app.isNetworkConnectedByIndex();

        // Each load is checked on its own, so one can be retried while the other is already done.
        if ((!activity.banksLoaded) && state) {
            activity.loadBankAccounts();
        }
        if ((!activity.banksAndCurrenciesLoaded) && state) {
            activity.loadAllBanks();
        }
    }
}
