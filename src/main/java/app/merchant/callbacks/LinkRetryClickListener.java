/*
 * Retries deleting a linked account from a dialog button on the merchant account linking screen,
 * using the account id, name and type captured when the listener was built.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.DialogInterface;

public class LinkRetryClickListener implements DialogInterface.OnClickListener {
    private final LinkMerchantAccountActivity activity;
    private final int accountId;
    private final String accountName;
    private final int accountType;

    public LinkRetryClickListener(LinkMerchantAccountActivity act, int bankAccountId, String bankAccountName, int bankAccountType) {
        activity = act;
        accountId = bankAccountId;
        accountName = bankAccountName;
        accountType = bankAccountType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skipped while another request is in progress, so repeated taps cannot start a second
        // deletion at the same time.
        if (!activity.requestInProgress) {
            activity.deleteBankAccount(accountId, accountName, accountType);
        }
    }
}
