/*
 * Limits the pin field of AddMpaisaBankFragment to four characters.
 */
package app.merchant.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class PinLengthWatcher implements TextWatcher {
    public final AddMpaisaBankFragment fragment;

    public PinLengthWatcher(AddMpaisaBankFragment f) {
        fragment = f;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Calling setText runs this watcher again, but the new text has length 4, so it stops
        // there. For example, typing a fifth digit after "1234" leaves "1234" with the cursor at
        // the end.
        if (input.length() > 4) {
            String result = input.substring(0, 4);
            AddMpaisaBankFragment.getPinField(fragment).setText(result);
            AddMpaisaBankFragment.getPinField(fragment).setSelection(result.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
