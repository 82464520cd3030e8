/*
 * Starts the account-linking screen when the add button on a blank bank card is tapped. It
 * launches from the owning BankCardFragment and passes the extras isAdded=false and addNew="add".
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public class AddAccountClickListener implements View.OnClickListener {
    public final BankCardFragment cardFragment;

    public AddAccountClickListener(BankCardFragment cardFragment) {
        this.cardFragment = cardFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        intent = new Intent(cardFragment.getActivity(), LinkMerchantAccountActivity.class);
        intent.putExtra("isAdded", false);
        intent.putExtra("addNew", "add");
        Log.d("Data", "New Added");

        cardFragment.startActivity(intent);
    }
}
