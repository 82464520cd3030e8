/*
 * Reacts to the "af.hesab.app.merchant.updateCardContent" broadcast sent by BankDetailsCallback
 * and CardErrorListener by refreshing the balance and notifying the fragment with its current
 * account. Intents with any other action are ignored.
 */
package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CardUpdateReceiver extends BroadcastReceiver {
    private final LinkMerchantBankCardFragment fragment;

    public CardUpdateReceiver(LinkMerchantBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("af.hesab.app.merchant.updateCardContent")) {
            LinkMerchantBankCardFragment.callUpdateBalance(fragment, LinkMerchantBankCardFragment.getAccount(fragment));
            fragment.notifyAccountChanged(LinkMerchantBankCardFragment.getAccount(fragment));
        }
    }
}
