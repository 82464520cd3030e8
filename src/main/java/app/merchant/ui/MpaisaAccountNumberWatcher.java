/*
 * Lets receivers in the app follow the account-number field as it changes. Each broadcast carries
 * the whole current number rather than the edited span, so a receiver needs only the latest
 * broadcast. The other two TextWatcher callbacks do nothing.
 */
package app.merchant.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Broadcasts every account-number edit as newAccountCardChanged with type 2 and the full current
 * text.
 */
public class MpaisaAccountNumberWatcher implements TextWatcher {
    public final AddMpaisaBankFragment fragment;

    public MpaisaAccountNumberWatcher(AddMpaisaBankFragment f) {
        fragment = f;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intent intent = new Intent("af.hesab.app.merchant.newAccountCardChanged");
        // afterTextChanged also runs on deletions, so clearing the field sends an empty string
        // rather than no broadcast.
        intent.putExtra("type", 2);
        intent.putExtra("accountNumber", s.toString());
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(AddMpaisaBankFragment.getApp(fragment).getPackageName());
        Log.d(AddMpaisaBankFragment.getLogTag(), "Broadcast Sending + afterTextChanged");
        AddMpaisaBankFragment.getApp(fragment).sendBroadcast(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
