/*
 * Click handler for a bank page's delete button. It logs the page's position and counts, then
 * forwards a delete request for its account only when they pass the same checks as the
 * change-default handler.
 */
package app.merchant.ui;

import android.view.View;

import app.common.AppUtils;

class DeleteAccountClickListener implements View.OnClickListener {
    private final BankAccountPageFragment fragment;

    DeleteAccountClickListener(BankAccountPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "position: " + BankAccountPageFragment.getPosition(this.fragment));
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "pagerCount: " + BankAccountPageFragment.getPagerCount(this.fragment));
        AppUtils.logDebug(BankAccountPageFragment.getLogTag(), "pagerBankCount: " + BankAccountPageFragment.getPagerBankCount(this.fragment));
        // A pagerBankCount of 0 or the -1 default ignores the click; mismatched counts or a
        // position past the last page return early.
        if (BankAccountPageFragment.getPagerBankCount(this.fragment) > 0) {
            if (BankAccountPageFragment.getPagerBankCount(this.fragment) != BankAccountPageFragment.getPagerCount(this.fragment) || BankAccountPageFragment.getPosition(this.fragment) > BankAccountPageFragment.getPagerCount(this.fragment) - 1) {
                return;
            }
            this.fragment.requestDelete(BankAccountPageFragment.getAccount(this.fragment));
        }
    }
}
