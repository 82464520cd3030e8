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
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Job 15: cash in from the merchant's account to a customer's wallet. */
@RunWith(RobolectricTestRunner.class)
public class CashInByMerchantActivityTest {

    private ServerState.User u;

    private CashInByMerchantActivity open(String phone, double balance) throws Exception {
        u = signIn(phone, balance);
        CashInByMerchantActivity a = Robolectric.buildActivity(CashInByMerchantActivity.class).setup().get();
        idleUntil(() -> a.accountsLoaded);
        return a;
    }

    private static Intent submit(Activity a, String phone, String amount) {
        ((EditText) a.findViewById(R.id.etNumberUser)).setText(phone);
        ((EditText) a.findViewById(R.id.etAmountUserWant)).setText(amount);
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void pin(Activity a, Intent pinIntent, String pin) {
        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", pin));
    }

    @Test
    public void cashInMovesMoneyToTheCustomersWalletAndShowsTheSuccessDialog() throws Exception {
        CashInByMerchantActivity a = open("0701500001", 1000);
        Intent pinIntent = submit(a, "0791500002", "150");
        assertEquals(MPaisaPasswordActivity.class.getName(), pinIntent.getComponent().getClassName());
        assertEquals("701500001" + TestMyApp.server.state().defaultAccount(u).accountId, pinIntent.getStringExtra("phone"));

        pin(a, pinIntent, PIN);
        idleUntil(() -> dialogText().contains("Cash-in of 150.00 AFN"));
        assertTrue(dialogText().contains("Your balance is 850.00 AFN"));
        assertEquals(850, balance(u), 0.001);
        assertEquals(150, TestMyApp.server.state().wallets.get("791500002"), 0.001);
        assertEquals("", ((EditText) a.findViewById(R.id.etNumberUser)).getText().toString());
    }

    @Test
    public void wrongPinIsRefusedByTheServerAndNothingMoves() throws Exception {
        CashInByMerchantActivity a = open("0701500003", 1000);
        pin(a, submit(a, "0791500004", "200"), "0000");
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, balance(u), 0.001);
        assertEquals("0791500004", ((EditText) a.findViewById(R.id.etNumberUser)).getText().toString());
    }

    @Test
    public void phoneIsCheckedBeforeAmountAndBadInputNeverReachesThePinStep() throws Exception {
        CashInByMerchantActivity a = open("0701500005", 1000);
        String[][] cases = {
                {"", "100", a.getString(R.string.enter_customer_phone_number_text)},
                {"12345", "10", a.getString(R.string.not_an_afghanistan_phone_number)},
                {"0791500006", "0", a.getString(R.string.enter_sufficient_amouunt)},
                {"0791500006", "49.99", a.getString(R.string.amount_limit_msg)},
        };
        for (String[] c : cases) {
            assertNull(c[0] + "/" + c[1], submit(a, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(MPaisaPasswordActivity.class.getName(),
                submit(a, "0191234567", "50").getComponent().getClassName());
    }

    @Test
    public void withNoLinkedAccountTheAddBankDialogIsOffered() throws Exception {
        signIn("0701500007", 0);
        synchronized (TestMyApp.server.state()) {
            TestMyApp.server.state().accounts.values().removeIf(x -> x.accountNo.equals("701500007"));
        }
        CashInByMerchantActivity a = Robolectric.buildActivity(CashInByMerchantActivity.class).setup().get();
        idleUntil(() -> a.accountsLoaded);
        assertNull(submit(a, "0791500008", "100"));
        assertEquals(a.getString(R.string.please_link_your_merchant_account), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogText().length() > 0);
    }
}
