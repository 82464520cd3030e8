package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Job 19: buy airtime for a phone number. */
@RunWith(RobolectricTestRunner.class)
public class BuyAirTimeActivityTest {

    private static Intent buy(Activity a, String phone, String amount) {
        ((EditText) a.findViewById(R.id.etNumberUser)).setText(phone);
        ((EditText) a.findViewById(R.id.etAmountUserWant)).setText(amount);
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void airtimeIsPaidFromTheAccountForTheNumbersOperatorAndRecordsChangeIsBroadcast() throws Exception {
        ServerState.User u = signIn("0701900001", 300);
        BuyAirTimeActivity a = Robolectric.buildActivity(BuyAirTimeActivity.class).setup().get();
        idleUntil(() -> a.areBankAccountsLoaded);
        assertNull(buy(a, "0781900002", "40"));
        assertEquals(a.getString(R.string.amount_limit_msg), ShadowToast.getTextOfLatestToast());

        Intent pinIntent = buy(a, "0781900002", "100");
        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", PIN));
        idleUntil(() -> dialogText().contains("Airtime of 100.00 AFN sent to 781900002"));
        assertEquals(200, balance(u), 0.001);
        synchronized (TestMyApp.server.state()) {
            assertEquals("telecom 3", TestMyApp.server.state().transactions
                    .get(TestMyApp.server.state().transactions.size() - 1).billDescription);
        }
        assertEquals("", ((EditText) a.findViewById(R.id.etNumberUser)).getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "af.hesab.app.merchant.changeOnTransactionsBroadcastReceiver".equals(i.getAction())
                        && i.getBooleanExtra("success", false)));
    }

    @Test
    public void operatorCodeFollowsTheLocalPrefix() {
        String[] numbers = {"0701234567", "+93711234567", "0781234567", "0731234567", "0771234567",
                "0761234567", "0741234567", "0721234567", "0791234567", "0751234567", ""};
        int[] codes = {5, 5, 3, 3, 2, 2, 4, 1, 1, -2, -2};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], codes[i], BuyAirTimeActivity.detectTelecomCode(numbers[i]));
        }
    }
}
