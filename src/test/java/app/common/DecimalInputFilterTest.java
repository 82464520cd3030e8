/*
 * Tests DecimalInputFilter(2) in two ways. First on a real EditText, typing one character at a
 * time. Then by calling filter directly, where null accepts the typed text and "" rejects it.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The price fields of the catalogue item sheet: two decimals, one separator, no leading dot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecimalInputFilterTest {

    /**
     * Simulates typing at the end of the existing text, by replacing the empty range after its
     * last character.
     */
    private static CharSequence type(DecimalInputFilter filter, String before, String typed) {
        SpannableStringBuilder dest = new SpannableStringBuilder(before);
        return filter.filter(typed, 0, typed.length(), dest, before.length(), before.length());
    }

    @Test
    public void priceFieldKeepsTwoDecimalsAndOneSeparator() {
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        price.setFilters(new android.text.InputFilter[]{new DecimalInputFilter(2)});
        for (char c : "12.345".toCharArray()) {
            // Each character goes through the filter on its own, so the third decimal, the final
            // 5, is refused.
            price.append(String.valueOf(c));
        }
        assertEquals("12.34", price.getText().toString());

        DecimalInputFilter filter = new DecimalInputFilter(2);
        // A separator cannot come first.
        assertEquals("", type(filter, "", "."));
        assertNull(type(filter, "", "0"));
        // A digit right after a lone leading 0 is refused, while a dot there is accepted.
        assertEquals("", type(filter, "0", "5"));
        assertNull(type(filter, "0", "."));
        // A second separator is refused even when it is a comma.
        assertEquals("", type(filter, "1.5", ","));
    }
}
