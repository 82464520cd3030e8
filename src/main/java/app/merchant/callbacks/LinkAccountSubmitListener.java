/*
 * On click, reloads the linked bank accounts. Only when the bank and currency lists are not yet
 * loaded does it also request the full bank list.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.view.View;

public class LinkAccountSubmitListener implements View.OnClickListener {

    private final LinkMerchantAccountActivity activity;

    public LinkAccountSubmitListener(LinkMerchantAccountActivity a){

        activity = a;

    }

    @Override
    public void onClick(View v) {

        activity.loadBankAccounts();
        if(!activity.banksAndCurrenciesLoaded){

            activity.loadAllBanks();

        }

    }
}
