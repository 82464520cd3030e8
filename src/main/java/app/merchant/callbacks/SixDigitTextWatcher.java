/*
 * Caps the code input at six characters by cutting longer text and moving the cursor to its end;
 * the other two callbacks do nothing.
 */
package app.merchant.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

public class SixDigitTextWatcher implements TextWatcher {
    public final PinValidationActivity screen;

    public SixDigitTextWatcher(PinValidationActivity screen){
        this.screen = screen;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();

        // setText runs this method again, but the cut text has length 6, so the second call stops
        // here. For example, pasting "1234567" leaves "123456".
        if (str.length() > 6) {
            str = str.substring(0, 6);
            screen.digitsInput.setText(str);
            screen.digitsInput.setSelection(str.length());
        }
    }
}
