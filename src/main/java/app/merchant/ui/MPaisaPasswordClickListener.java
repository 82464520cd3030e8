/*
 * Opens MPaisaPasswordActivity for the fragment's current account, passing its account type and
 * M-Paisa number. It starts the activity for a result, so the reply reaches the fragment's
 * onActivityResult under request code 13366.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.MPaisaPasswordActivity;

import android.content.Intent;
import android.view.View;

public class MPaisaPasswordClickListener implements View.OnClickListener {
    private final LinkMerchantBankCardFragment fragment;

    public MPaisaPasswordClickListener(LinkMerchantBankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent mintent = new Intent(fragment.getActivity(), MPaisaPasswordActivity.class);
        // getAccount must be non-null when the click arrives, or this line throws.
        mintent.putExtra("type", LinkMerchantBankCardFragment.getAccount(fragment).getAccountType());
        // The M-Paisa number is kept in holderName (see MerchantJsonParser.parseBankAccounts).
        String pNumber = LinkMerchantBankCardFragment.getAccount(fragment).getMpaisaNumber();
        mintent.putExtra("phone", pNumber);
        fragment.startActivityForResult(mintent, 13366);
    }
}
