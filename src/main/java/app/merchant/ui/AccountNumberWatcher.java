/*
 * Broadcasts the account-number field's full text after each edit so that listeners for that
 * action can react to the new number. The other two text callbacks do nothing.
 */
package app.merchant.ui;

import app.common.AppUtils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

public class AccountNumberWatcher implements TextWatcher {
    public final AddBankAccountFragment cardFragment;

    public AccountNumberWatcher(AddBankAccountFragment cardFragment) { this.cardFragment = cardFragment; }

    @Override
    public void afterTextChanged(Editable editable) {

        Intent localIntent = new Intent("af.hesab.app.merchant.newAccountCardChanged");
        localIntent.putExtra("type", 2);
        // The whole current text is sent on every edit, not only the changed part.
        localIntent.putExtra("accountNumber", editable.toString());
        AppUtils.logDebug(AddBankAccountFragment.getLogTag(), "Broadcast Sending + afterTextChanged");

        // setPackage limits delivery to receivers in the app's own package, because the action
        // string alone would match a receiver in any app.
        localIntent.setPackage(AddBankAccountFragment.getApp(cardFragment).getPackageName());
        AddBankAccountFragment.getApp(cardFragment).sendBroadcast(localIntent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
