/*
 * Broadcasts a bank chosen on the link-merchant-account screen with the new-account-card-changed
 * action. The extras carry the activity's current mode plus the bank's name and code.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Bank;

import android.content.Intent;

public class LinkMerchantAccountBankRunnable implements Runnable {

    public final LinkMerchantAccountActivity activity;
    public final Bank bank;

    public LinkMerchantAccountBankRunnable(LinkMerchantAccountActivity activity, Bank bank) {
        this.activity = activity;
        this.bank = bank;
    }

    @Override
    public void run() {
        Intent newBankReceiver = new Intent("af.hesab.app.merchant.newAccountCardChanged");
        // The type and bankTypeMpaisa extras are fixed at 1 for every bank; only mode, name and
        // code vary between broadcasts.
        newBankReceiver.putExtra("type", 1);
        newBankReceiver.putExtra("bankType", this.activity.mode);
        newBankReceiver.putExtra("bankTypeMpaisa", 1);
        newBankReceiver.putExtra("bankName", this.bank.getName());
        newBankReceiver.putExtra("bankId", this.bank.getCode());
        // Sent through the application instance rather than through the activity reference.
        MyApp.getAppInstance().sendBroadcast(newBankReceiver);
    }
}
