/*
 * Checks cash-out from a customer's wallet and the merchant's commission list. It uses the server
 * state shared with the app, and the screens are built directly because no other screen opens them
 * in these tests. A cash-out must move money from the wallet to the merchant. Cash-out by pass
 * code must refuse a wrong code and keep what was typed, and must then show up in the Activities
 * tab. Cash-out by texted code must send the code to the customer and take no money until exactly
 * that code is typed. The commission test adds records with a commission and reads the per-kind
 * sums that the list shows.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MoneyJobsTest.pin;
import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import app.merchant.ui.ActivitiesFragment;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/**
 * Cash-out of a customer's wallet by pass code and by a texted code (screens nothing opens, so
 * started as Android would), and the commission list the merchant earns on its records.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutJobsTest {

    /**
     * The number must have a wallet in the state: a missing entry unboxes to a null Double and
     * throws.
     */
    static double wallet(String phone) {
        synchronized (TestMyApp.server.state()) {
            return TestMyApp.server.state().wallets.get(phone);
        }
    }

    /**
     * Only the latest toast is checked, so a matching toast that has since been followed by
     * another one does not count.
     */
    static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Fills the two fields, taps the button and gives back the PIN screen it started. */
    static Intent submit(Activity a, int first, String firstText, int amount, String amountText, int button) {
        // type fills the first field, then the amount; the returned intent is the PIN screen the
        // button started, which pin() from MoneyJobsTest answers.
        type(a, first, firstText);
        type(a, amount, amountText);
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void passCodeCashOutPaysFromTheCustomersWalletAndShowsInTheActivityTab() throws Exception {
        ServerState.User u = signIn("0701700001", 100);
        double before = wallet("799100002");
        PassCodeCashoutActivity a = Robolectric.buildActivity(PassCodeCashoutActivity.class).setup().get();
        idleUntil(() -> a.isBankAccountsLoaded);
        // Pass code 999999 is expected to be unknown to the server, so the cash-out must fail.
        pin(a, submit(a, R.id.etPassCode, "999999", R.id.etAmount, "500", R.id.btnCashoutPassCode), PIN);
        idleUntil(() -> toasted("Invalid pass code"));
        // After the refusal the wrong pass code stays in the field, so the user can correct it.
        assertEquals("999999", text(a, R.id.etPassCode));

        // Pass code 220417 is one that the server accepts for wallet 799100002.
        pin(a, submit(a, R.id.etPassCode, "220417", R.id.etAmount, "500", R.id.btnCashoutPassCode), PIN);
        idleUntil(() -> toasted("Cash-out of 500.00 AFN from 799100002 is done"));
        assertEquals("", text(a, R.id.etPassCode));
        // The merchant's balance goes from 100 to 600, and the wallet goes down by the same 500.
        assertEquals(600, balance(u), 0.001);
        assertEquals(before - 500, wallet("799100002"), 0.001);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Changing the page only posts work to the main looper, so it must be idled before
        // fragment 2 can be used.
        shadowOf(Looper.getMainLooper()).idle();
        ActivitiesFragment tab = (ActivitiesFragment) main.fragments.get(2);
        // The tab is refreshed by hand so that it fetches the transactions made above.
        tab.onRefresh();
        idleUntil(() -> tab.visibleTransactions.size() == 2);
        RecyclerView list = tab.getView().findViewById(R.id.rvActivities);
        // Row 1 of the two rows must carry the label the app uses for this kind of cash-out.
        assertTrue(texts(row(list, 1)).contains(main.getString(R.string.non_mpaisa_cashout)));
    }

    @Test
    public void codeCashOutTextsTheCustomerACodeAndOnlyThatCodeCompletesIt() throws Exception {
        ServerState.User u = signIn("0701700002", 0);
        double before = wallet("799100001");
        OtpCashOutActivity a = Robolectric.buildActivity(OtpCashOutActivity.class).setup().get();
        idleUntil(a::isAccountsLoaded);
        pin(a, submit(a, R.id.etCustomerNumberOTP, "0799100009", R.id.etSendAmountOTP, "300", R.id.btnSendMoneyByOTP), PIN);
        // The leading 0 typed in 0799100009 is not in the reply, which names the number as
        // 799100009.
        idleUntil(() -> toasted("No wallet is registered for 799100009"));

        pin(a, submit(a, R.id.etCustomerNumberOTP, "0799100001", R.id.etSendAmountOTP, "300", R.id.btnSendMoneyByOTP), PIN);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOTPActivity.class.getName(), confirm.getComponent().getClassName());
        String code;
        synchronized (TestMyApp.server.state()) {
            // The latest SMS in the state must have gone to the customer's number without its
            // leading 0.
            JsonObject sms = TestMyApp.server.state().sms.get(TestMyApp.server.state().sms.size() - 1);
            assertEquals("799100001", sms.get("to").getAsString());
            // The regular expression keeps only the six digits that follow the words code is; if
            // there is no match, the whole text is kept.
            code = sms.get("text").getAsString().replaceAll(".*code is (\\d{6}).*", "$1");
        }
        ConfirmOTPActivity c = Robolectric.buildActivity(ConfirmOTPActivity.class, confirm).setup().get();
        // Turning the first digit into 1 when it is 0, and into 0 otherwise, gives a six-digit
        // code that is sure to be wrong.
        type(c, R.id.txt_pin_entry, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        c.findViewById(R.id.btnSendOTPCode).performClick();
        idleUntil(() -> toasted("Wrong code"));
        // A wrong code must leave the wallet unchanged.
        assertEquals(before, wallet("799100001"), 0.001);

        type(c, R.id.txt_pin_entry, code);
        c.findViewById(R.id.btnSendOTPCode).performClick();
        // When the right code is accepted, the screen shows its success layout instead of a toast.
        idleUntil(() -> c.successLayout.getVisibility() == View.VISIBLE);
        assertEquals("Cash-out of 300.00 AFN from 799100001 is done", text(c, R.id.success_msg_otp));
        assertEquals(300, balance(u), 0.001);
        assertEquals(before - 300, wallet("799100001"), 0.001);
    }

    @Test
    public void commissionListSumsWhatTheMerchantEarnedPerKind() throws Exception {
        ServerState.User u = signIn("0701700003", 0);
        synchronized (TestMyApp.server.state()) {
            // Each pair is a transaction kind and its commission. The two kind-22 records must add
            // up to one row of 4.00 (2.5 + 1.5), and kind 24 gives 7.50. The kind-19 record has no
            // commission and gives no row, which is why the list holds 2 rows.
            double[][] records = {{22, 2.5}, {22, 1.5}, {24, 7.5}, {19, 0}};
            for (double[] r : records) {
                TestMyApp.server.state().addTransaction(u, (int) r[0]).commission = r[1];
            }
        }
        MerchantCommissionActivity a = Robolectric.buildActivity(MerchantCommissionActivity.class).setup().get();
        idleUntil(() -> a.isLoaded);
        RecyclerView list = a.findViewById(R.id.rvCommissions);
        assertEquals(2, list.getAdapter().getItemCount());
        // texts joins the row's texts, each followed by a newline, in the order they appear.
        assertEquals("Cash-out\n4.00 AFN\n", texts(row(list, 0)));
        assertEquals("Electricity bill\n7.50 AFN\n", texts(row(list, 1)));
    }
}
