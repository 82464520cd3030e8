package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Job 16: transfer money to another merchant. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferActivityTest {

    private static Intent send(FundTransferActivity a, String receiver, String amount) {
        ((EditText) a.findViewById(R.id.etReceiverNumber)).setText(receiver);
        ((EditText) a.findViewById(R.id.etSendAmount)).setText(amount);
        a.findViewById(R.id.btnSendMoney).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static FundTransferActivity open() throws Exception {
        FundTransferActivity a = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
        idleUntil(() -> a.accountsLoaded);
        return a;
    }

    @Test
    public void transferCreditsTheReceivingMerchantAndShowsTheFirstPartOfTheMessage() throws Exception {
        ServerState.User receiver = signIn("0701600001", 0);
        ServerState.User sender = signIn("0701600002", 500);
        FundTransferActivity a = open();
        Intent pinIntent = send(a, "0701600001", "120");
        assertEquals(MPaisaPasswordActivity.class.getName(), pinIntent.getComponent().getClassName());

        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", PIN));
        idleUntil(() -> dialogText().contains("Transferred 120.00 AFN to 701600001"));
        assertFalse(dialogText().contains("Your balance"));
        assertEquals(380, balance(sender), 0.001);
        assertEquals(120, balance(receiver), 0.001);
        assertEquals("", ((EditText) a.findViewById(R.id.etSendAmount)).getText().toString());
    }

    @Test
    public void serverRefusalIsToastedAndBadInputNeverReachesThePinStep() throws Exception {
        signIn("0701600003", 500);
        FundTransferActivity a = open();
        assertNull(send(a, "", "100"));
        assertEquals(a.getString(R.string.enter_customer_phone_number_text), ShadowToast.getTextOfLatestToast());
        assertNull(send(a, "0701600004", "20"));
        assertEquals(a.getString(R.string.amount_limit_msg), ShadowToast.getTextOfLatestToast());

        Intent pinIntent = send(a, "0791600005", "100");
        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", PIN));
        idleUntil(() -> "The receiver is not a merchant".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", ((EditText) a.findViewById(R.id.etSendAmount)).getText().toString());
    }
}
