/*
 * Updates LinkMerchantBankCardFragment's card views from broadcasts, but only while its card type
 * is 2. The integer "type" extra picks what changed: 1 for the bank choice, 2 for the account
 * number, 3 for the expiry. Any other value, including a missing extra read as 0, does nothing.
 */
package app.merchant.ui;

import app.common.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class BankInfoReceiver extends BroadcastReceiver {
    private final LinkMerchantBankCardFragment fragment;

    public BankInfoReceiver(LinkMerchantBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logDebug(LinkMerchantBankCardFragment.getLogTag(), "Broadcast Receiving no type cardType" + LinkMerchantBankCardFragment.getCardType(fragment));
        if (LinkMerchantBankCardFragment.getCardType(fragment) != 2) {
            return;
        }

        int intentType = intent.getIntExtra("type", 0);
        AppUtils.logDebug(LinkMerchantBankCardFragment.getLogTag(), "Broadcast Receiving " + intentType);
        switch (intentType) {
            case 1:
                // The bank type drives callHideExpiryForCardType first, so the bankId check
                // further down can still hide the expiry views afterwards.
                int bankType = intent.getIntExtra("bankType", 0);
                int bankTypeMpaisa = intent.getIntExtra("bankTypeMpaisa", 0);
                LinkMerchantBankCardFragment.callHideExpiryForCardType(fragment, bankType);
                String bankName = intent.getStringExtra("bankName");
                fragment.bankFullNameView.setText(bankName);

                int bankId = intent.getIntExtra("bankId", 0);
                AppUtils.setBankLogo(fragment.bankLogo, bankId);
                LinkMerchantBankCardFragment.callSetBankFullName(fragment, bankName);
                // Bank id 30 hides the expiry date and its label whatever
                // callHideExpiryForCardType chose. INVISIBLE keeps their layout space.
                if (bankId == 30) {
                    fragment.expiryDateView.setVisibility(View.INVISIBLE);
                    fragment.expiryLabelView.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                String accountNumber = intent.getStringExtra("accountNumber");
                // This is the display form only; this receiver does not store the account number
                // on the fragment.
                String accountNum = AppUtils.groupWithDashesBy4(accountNumber);
                fragment.accountNumberView.setVisibility(View.GONE);
                fragment.accountNumberView.setVisibility(View.VISIBLE);
                fragment.accountNumberView.setText(accountNum);
                break;
            case 3:
                // A missing extra becomes 0 millis. The value is stored before it is shown, so
                // later reads of getExpiryMillis agree with the view.
                LinkMerchantBankCardFragment.setExpiryMillis(fragment, intent.getLongExtra("expiryDate", 0));
                LinkMerchantBankCardFragment.callShowExpiryDate(fragment, LinkMerchantBankCardFragment.getExpiryMillis(fragment));
                break;
        }
    }
}
