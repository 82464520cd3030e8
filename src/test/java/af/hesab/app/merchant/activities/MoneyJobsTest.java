/*
 * Tests cash-in, merchant transfer and airtime purchase end to end against the server held by
 * TestMyApp, plus the PIN screen. Each money screen is built and then waited on until its accounts
 * load. submit fills the phone and amount, clicks, and returns the PIN intent, or null when the
 * input is refused. pin then hands a result carrying the PIN back through receiveResult, as the
 * PIN screen would. The tests wait for the success dialog or the error toast, then compare
 * balances on the server. The number given to signIn is the merchant's starting balance: 1000
 * minus a 150 cash-in leaves 850.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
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

/**
 * Jobs 15, 16 and 19 (cash in to a wallet, transfer to a merchant, buy airtime) end to end with
 * the stand-in server, and the PIN step they all go through.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    private static CashInByMerchantActivity open() throws Exception {
        CashInByMerchantActivity a = Robolectric.buildActivity(CashInByMerchantActivity.class).setup().get();
        // The form is only submitted after accountsLoaded turns true.
        idleUntil(() -> a.accountsLoaded);
        return a;
    }

    /** Fills the form, taps the button and gives back the PIN screen it started, or null. */
    static Intent submit(Activity a, String phone, String amount) {
        type(a, R.id.etNumberUser, phone);
        type(a, R.id.etAmountUserWant, amount);
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        // null here means the input checks stopped the click before the PIN step.
        return shadowOf(a).getNextStartedActivity();
    }

    static void pin(Activity a, Intent pinIntent, String pin) {
        // Delivers the PIN as the PIN screen's OK result would, so the screen goes on to its
        // request.
        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", pin));
    }

    @Test
    public void cashInMovesMoneyToTheCustomersWalletAndShowsTheSuccessDialog() throws Exception {
        ServerState.User u = signIn("0701500001", 1000);
        CashInByMerchantActivity a = open();
        Intent pinIntent = submit(a, "0791500002", "150");
        assertEquals(MPaisaPasswordActivity.class.getName(), pinIntent.getComponent().getClassName());
        // The phone extra is the merchant's phone without its leading 0, followed by the default
        // account id.
        assertEquals("701500001" + TestMyApp.server.state().defaultAccount(u).accountId, pinIntent.getStringExtra("phone"));

        pin(a, pinIntent, PIN);
        // 1000 - 150 leaves 850, which both the dialog and the server balance must show.
        idleUntil(() -> dialogText().contains("Cash-in of 150.00 AFN"));
        assertTrue(dialogText().contains("Your balance is 850.00 AFN"));
        assertEquals(850, balance(u), 0.001);
        // The customer's wallet is keyed by the number without its leading 0.
        assertEquals(150, TestMyApp.server.state().wallets.get("791500002"), 0.001);
        // A successful cash-in clears the phone field.
        assertEquals("", text(a, R.id.etNumberUser));
    }

    @Test
    public void wrongPinIsRefusedByTheServerAndNothingMoves() throws Exception {
        ServerState.User u = signIn("0701500003", 1000);
        CashInByMerchantActivity a = open();
        // "0000" is not the PIN, so the server refuses and no balance changes.
        pin(a, submit(a, "0791500004", "200"), "0000");
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, balance(u), 0.001);
        // After a refusal the form keeps what was typed.
        assertEquals("0791500004", text(a, R.id.etNumberUser));
    }

    @Test
    public void phoneIsCheckedBeforeAmountAndBadInputNeverReachesThePinStep() throws Exception {
        signIn("0701500005", 1000);
        CashInByMerchantActivity a = open();
        // Each row holds the phone, the amount and the expected toast. An empty phone is reported
        // before its valid amount, and a bad format before a small amount. Then come 0 and ".",
        // and finally 49.99, which is under the limit.
        String[][] cases = {
                {"", "100", a.getString(R.string.enter_customer_phone_number_text)},
                {"12345", "10", a.getString(R.string.not_an_afghanistan_phone_number)},
                {"0791500006", "0", a.getString(R.string.enter_sufficient_amouunt)},
                {"0791500006", ".", a.getString(R.string.enter_sufficient_amouunt)},
                {"0791500006", "49.99", a.getString(R.string.amount_limit_msg)},
        };
        for (String[] c : cases) {
            assertNull(c[0] + "/" + c[1], submit(a, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // An amount of 50 gets through, so the limit admits 50 itself.
        assertNotNull(submit(a, "0191234567", "50"));
    }

    @Test
    public void withNoLinkedAccountTheAddBankDialogIsOffered() throws Exception {
        ServerState.User u = signIn("0701500007", 0);
        synchronized (TestMyApp.server.state()) {
            // With the sender's accounts gone, the submit stops with a toast and a dialog offering
            // to add a bank.
            TestMyApp.server.state().accounts.values().removeIf(x -> x.userId == u.userId);
        }
        CashInByMerchantActivity a = open();
        assertNull(submit(a, "0791500008", "100"));
        assertEquals(a.getString(R.string.please_link_your_merchant_account), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogText().length() > 0);
    }

    private static FundTransferActivity sendWithPin(String receiver, String amount) throws Exception {
        FundTransferActivity a = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
        idleUntil(() -> a.accountsLoaded);
        type(a, R.id.etReceiverNumber, receiver);
        type(a, R.id.etSendAmount, amount);
        a.findViewById(R.id.btnSendMoney).performClick();
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
        return a;
    }

    @Test
    public void transferCreditsTheReceivingMerchantAndShowsTheFirstPartOfTheMessage() throws Exception {
        // The receiver starts at 0 and the sender at 500; the screen acts for the sender, signed
        // in last, so 500 - 120 leaves 380.
        ServerState.User receiver = signIn("0701600001", 0);
        ServerState.User sender = signIn("0701600002", 500);
        FundTransferActivity a = sendWithPin("0701600001", "120");
        idleUntil(() -> dialogText().contains("Transferred 120.00 AFN to 701600001"));
        // The dialog shows only the first part of the message, without the balance line.
        assertFalse(dialogText().contains("Your balance"));
        assertEquals(380, balance(sender), 0.001);
        assertEquals(120, balance(receiver), 0.001);
        assertEquals("", text(a, R.id.etSendAmount));
    }

    @Test
    public void aReceiverWhoIsNoMerchantIsRefusedAndTheFormKept() throws Exception {
        signIn("0701600003", 500);
        // "0791600005" was never signed in as a merchant, so the server refuses the transfer.
        FundTransferActivity a = sendWithPin("0791600005", "100");
        idleUntil(() -> "The receiver is not a merchant".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", text(a, R.id.etSendAmount));
    }

    @Test
    public void airtimeIsPaidForTheNumbersOperatorAndRecordsChangeIsBroadcast() throws Exception {
        ServerState.User u = signIn("0701900001", 300);
        BuyAirTimeActivity a = Robolectric.buildActivity(BuyAirTimeActivity.class).setup().get();
        idleUntil(() -> a.areBankAccountsLoaded);
        // 300 - 100 leaves 200 on the merchant's account.
        pin(a, submit(a, "0781900002", "100"), PIN);
        idleUntil(() -> dialogText().contains("Airtime of 100.00 AFN sent to 781900002"));
        assertEquals(200, balance(u), 0.001);
        assertTrue(TestMyApp.server.state().transactions.stream().anyMatch(t -> t.toAccount.equals("781900002")
                && t.billDescription.equals("telecom 3")));
        assertEquals("", text(a, R.id.etNumberUser));
        // The broadcast with success true tells other screens that the transactions changed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "af.hesab.app.merchant.changeOnTransactionsBroadcastReceiver".equals(i.getAction())
                        && i.getBooleanExtra("success", false)));
    }

    @Test
    public void operatorCodeFollowsTheLocalPrefix() {
        // 070, 071 and +9371 give 5; 078 and 073 give 3; 077 and 076 give 2; 074 gives 4; 072 and
        // 079 give 1; 075 and the empty string give -2.
        String[] numbers = {"0701234567", "+93711234567", "0781234567", "0731234567", "0771234567",
                "0761234567", "0741234567", "0721234567", "0791234567", "0751234567", ""};
        int[] codes = {5, 5, 3, 3, 2, 2, 4, 1, 1, -2, -2};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], codes[i], BuyAirTimeActivity.detectTelecomCode(numbers[i]));
        }
    }

    @Test
    public void pinStepReturnsTheEnteredPinAndRefusesAnEmptyOne() {
        MPaisaPasswordActivity a = Robolectric.buildActivity(MPaisaPasswordActivity.class).setup().get();
        a.findViewById(R.id.btnConfirmPin).performClick();
        assertEquals(a.getString(R.string.enter_a_valid_pin), ((EditText) a.findViewById(R.id.etMpaisaPin)).getError());
        // The surrounding spaces are trimmed, so the result carries "4321".
        type(a, R.id.etMpaisaPin, " 4321 ");
        a.findViewById(R.id.btnConfirmPin).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("4321", shadowOf(a).getResultIntent().getStringExtra("pin"));
    }
}
