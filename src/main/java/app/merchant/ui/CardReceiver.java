package app.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the card-content and balance-update actions for one {@link BankCardFragment}: card
 * content hands the card's account to the host, a balance update refreshes the balance shown.
 */
public class CardReceiver extends BroadcastReceiver {
    private final BankCardFragment fragment;

    public CardReceiver(BankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("af.hesab.app.displayCardContent".equals(action)) {
            fragment.selectBankAccount(BankCardFragment.getBankAccount(fragment));
        } else if ("af.hesab.app.merchant.updateBalanceInquery".equals(action)) {
            fragment.balanceText.setText(BankCardFragment.formatBalance(fragment));
        }
    }
}
