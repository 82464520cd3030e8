/*
 * Checks toLocalPhoneNumber. Numbers with a +93, 0093, 93 or 0 prefix become nine local digits,
 * while numbers that are too short, foreign, empty or null give "". It also checks
 * extractPhoneDigits, whose output can be passed straight into toLocalPhoneNumber.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone-number rules every money screen checks a customer's number with. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void afghanNumbersBecomeNineLocalDigitsAndOthersAreRefused() {
        assertEquals("700123456", AppUtils.toLocalPhoneNumber("+93700123456"));
        assertEquals("791234567", AppUtils.toLocalPhoneNumber("0093791234567"));
        assertEquals("700123456", AppUtils.toLocalPhoneNumber("93700123456"));
        assertEquals("700123456", AppUtils.toLocalPhoneNumber("0700123456"));
        assertEquals("202301234", AppUtils.toLocalPhoneNumber("0202301234"));
        assertEquals("191234567", AppUtils.toLocalPhoneNumber("0191234567"));
        // After the leading 0 only seven digits remain, so the number is refused.
        assertEquals("", AppUtils.toLocalPhoneNumber("07001234"));
        assertEquals("", AppUtils.toLocalPhoneNumber("+4915112345678"));
        assertEquals("", AppUtils.toLocalPhoneNumber(""));
        assertEquals("", AppUtils.toLocalPhoneNumber(null));

        // Spaces, dashes and the second plus are dropped; only the leading plus and the digits
        // stay.
        assertEquals("+93700123", AppUtils.extractPhoneDigits("+93 70-012+3"));
        assertEquals("700123456", AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits("+93 (700) 123-456")));
    }
}
