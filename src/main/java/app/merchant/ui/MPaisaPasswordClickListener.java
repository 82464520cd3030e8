package app.merchant.ui;

import af.hesab.app.merchant.activities.MPaisaPasswordActivity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the password screen for the current account, passing its type and phone.
 */
public class MPaisaPasswordClickListener implements View.OnClickListener {
    private final BankCardFragment2 fragment;

    public MPaisaPasswordClickListener(BankCardFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent mintent = new Intent(fragment.getActivity(), MPaisaPasswordActivity.class);
        mintent.putExtra("type", BankCardFragment2.getAccount(fragment).getCount());
        // The M-Paisa number is kept in holderName (see MerchantJsonParser.parseBankAccounts).
        String pNumber = BankCardFragment2.getAccount(fragment).getHolderName();
        mintent.putExtra("phone", pNumber);
        // The result returns to the fragment's onActivityResult with request code 13366.
        fragment.startActivityForResult(mintent, 13366);
    }
}
