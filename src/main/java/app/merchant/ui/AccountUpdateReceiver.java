/*
 * Broadcast receiver that updates BusinessInfoFragment's views, choosing its action by the integer
 * ui_type extra: type 2 refreshes the bank and currency spinners from the fragment's lists, and
 * type 3 shows the account check result in tvValidateAccount. It reads and writes the fragment's
 * fields directly, so those fields must be set before a broadcast arrives.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class AccountUpdateReceiver extends BroadcastReceiver {


    private final BusinessInfoFragment accountFragment;

    public AccountUpdateReceiver(BusinessInfoFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which matches neither branch, so the broadcast is ignored.
        int uiType = intent.getIntExtra("ui_type", -1);
        if (uiType == 2) {
            if(BusinessInfoFragment.isBanksLoaded(accountFragment)) {
                accountFragment.currencyAdapter.setCurrencies(accountFragment.currencies);
                accountFragment.bankAdapter.setBanks(accountFragment.banks);
                // Both spinners are reset to their first row only when both lists have rows.
                if (!accountFragment.banks.isEmpty() && !accountFragment.currencies.isEmpty()){
                    accountFragment.spBanks.setSelection(0);
                    accountFragment.spCurrenciesAddBank.setSelection(0);
                }
            }
        } else if (uiType == 3) {
            BusinessInfoFragment.showProgressDialog(accountFragment, accountFragment.getString(R.string.checkingyourAccount));
            // A missing success extra counts as false, so the invalid message is shown in red; the
            // progress dialog is dismissed on both paths.
            if (intent.getBooleanExtra("success", false)) {
                accountFragment.tvValidateAccount.setText(R.string.validmpaccount);
                accountFragment.tvValidateAccount.setVisibility(View.VISIBLE);
                accountFragment.tvValidateAccount.setTextColor(accountFragment.getResources().getColor(R.color.green));
                BusinessInfoFragment.dismissProgressDialog(accountFragment);
            } else {
                BusinessInfoFragment.dismissProgressDialog(accountFragment);
                accountFragment.tvValidateAccount.setText(R.string.invalidmpaccount);
                accountFragment.tvValidateAccount.setVisibility(View.VISIBLE);
                accountFragment.tvValidateAccount.setTextColor(accountFragment.getResources().getColor(R.color.red));
            }
        }
    }
}
