package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.model.Bank;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.merchant.ui.AddBankAccountFragment;
import app.merchant.ui.AddMpaisaBankFragment;

/**
 * Bank spinner of LinkMerchantAccountActivity: in add mode, choosing a bank opens the form for it,
 * the M-Paisa form for bank code 30 and the bank account form for any other, the same way
 * toggleAddMode opens the form for the first bank. In list mode a selection does nothing.
 */
public class BankSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final LinkMerchantAccountActivity activity;

    public BankSpinnerListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.listMode || !activity.banksAndCurrenciesLoaded || position < 0
                || position >= adapterView.getCount()) {
            return;
        }
        Bank bank = (Bank) adapterView.getItemAtPosition(position);
        if (bank.getCode() == 30) {
            activity.showFragment(AddMpaisaBankFragment.newInstance(bank, position));
            activity.mode = 2;
        } else {
            activity.showFragment(AddBankAccountFragment.newInstance(bank, position,
                    activity.allCurrencies));
            activity.mode = 1;
        }
        new Handler().postDelayed(new LinkMerchantAccountBankRunnable(activity, bank), 500);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
