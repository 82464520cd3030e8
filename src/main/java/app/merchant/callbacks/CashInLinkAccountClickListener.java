/*
 * Sends the merchant from the cash-in screen to the account linking screen, and removes the
 * cash-in screen from the back stack.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

public class CashInLinkAccountClickListener implements View.OnClickListener {
    public final CashInByMerchantActivityLikeHesabPay pay;

    public CashInLinkAccountClickListener(CashInByMerchantActivityLikeHesabPay pay) {
        this.pay = pay;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(pay, LinkMerchantAccountActivity.class);
        // finish only schedules the teardown, so startActivity on the same activity still works
        // afterwards.
        pay.finish();
        pay.startActivity(intent);
    }
}
