/*
 * Click handler for a bank page's change-default button. It logs the page's position and counts,
 * then asks the fragment to make its account the default only when the counts pass two checks.
 */
package app.merchant.ui;

import android.view.View;

import app.common.AppUtils;

class ChangeAccountClickListener implements View.OnClickListener {
    private final BankAccountPageFragment fragment;

    ChangeAccountClickListener(BankAccountPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "position: " + BankAccountPageFragment.getPosition(this.fragment));
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "pagerCount: " + BankAccountPageFragment.getPagerCount(this.fragment));
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "pagerBankCount: " + BankAccountPageFragment.getPagerBankCount(this.fragment));
        if (BankAccountPageFragment.getPagerBankCount(this.fragment) > 0) {
            // Acts only when pagerBankCount equals pagerCount and position is at most pagerCount -
            // 1: counts 3 and 3 allow positions up to 2, while counts 3 and 4 do nothing.
            if (BankAccountPageFragment.getPagerBankCount(this.fragment) != BankAccountPageFragment.getPagerCount(this.fragment) || BankAccountPageFragment.getPosition(this.fragment) > BankAccountPageFragment.getPagerCount(this.fragment) - 1) {
                return;
            }
            AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "" + BankAccountPageFragment.getAccount(this.fragment).getAccountId());
            this.fragment.requestChangeDefault(BankAccountPageFragment.getAccount(this.fragment));
        }
    }
}
