package app.merchant.ui;

import af.hesab.app.merchant.activities.MPaisaPasswordActivity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the password screen for the card's account, passing its account type and its number
 * joined with its id.
 */
public class PaisaPasswordClickListener implements View.OnClickListener {
    private final BankCardFragment fragment;

    public PaisaPasswordClickListener(BankCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent mintent = new Intent(fragment.getActivity(), MPaisaPasswordActivity.class);
        mintent.putExtra("type", fragment.bankAccount.getAccountType());
        mintent.putExtra("phone", fragment.bankAccount.getAccountNumber() + fragment.bankAccount.getAccountId());
        // The result returns to the fragment's onActivityResult with request code 13366.
        fragment.startActivityForResult(mintent, 13366);
    }
}
