/*
 * Android input filter for decimal numbers. It blocks a leading dot, allows only "." after a lone
 * leading "0", permits a single "." or "," separator and caps the digits typed after it at
 * decimalDigits. Returning null accepts the edit unchanged and returning "" drops it.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {
    public int decimalDigits;
    public boolean zeroStarted;

    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int length = dest.length();

        if (length == 0) {

            if (source.toString().equals(".")) {
                return "";
            } else if (source.toString().equals("0")) {
                // zeroStarted is only updated while the field is empty, so it reflects the first
                // character typed.
                zeroStarted = true;
            } else {
                zeroStarted = false;
            }

        }

        // After a lone "0", every input except "." is refused, so "00" and "05" cannot be typed.
        if (zeroStarted && length == 1 && !source.toString().equals(".")) {

            return "";
        }

        int dpos = -1;
        for (int i = 0; i < length; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dpos = i;
                break;
            }
        }
        if (dpos >= 0) {

            // protects against many dots
            if (source.toString().equals(".") || source.toString().equals(","))
                return "";
            // if the text is entered before the dot
            if (dend <= dpos)
                return null;
            // length - dpos counts the separator plus the digits after it. With decimalDigits 2,
            // "3.1" gives 2 and the edit is accepted; "3.14" gives 3 and the edit is rejected.
            if (length - dpos > decimalDigits){
                // the allowed number of digits after the dot is reached
                return "";

            }
        }

        return null;
    }
}
