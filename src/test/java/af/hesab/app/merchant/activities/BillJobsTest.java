/*
 * Robolectric tests for bill payment screens. They cover the organisation grid and where each cell
 * leads, a full payment of a server-listed bill from the merchant's account, and the order of
 * local checks on the Breshna add-bill form and the Oqaab phone field. Each test signs in with a
 * starting balance through `SignedInMerchant.signIn`, then builds the screen under test. PIN entry
 * uses `MoneyJobsTest.pin`, which completes the PIN activity the screen started. The grid loads
 * asynchronously, so `tapOrganisation` waits for its adapter before tapping.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MoneyJobsTest.pin;
import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/**
 * Jobs 20 and 22 end to end (choose an organisation, pay a tagged bill); of jobs 21 and 23, which
 * BillPayJobsTest runs end to end, what the screens check on their own: the Breshna add-bill
 * form's rules and the Oqaab customer phone rule.
 */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

    /** Opens the organisation grid and taps the cell at position; gives back the grid screen. */
    private static AllBillActivity tapOrganisation(int position) throws Exception {
        // The adapter is set only after the organisation list arrives, so tapping before then
        // would find no rows.
        AllBillActivity a = Robolectric.buildActivity(AllBillActivity.class).setup().get();
        idleUntil(() -> a.adapter != null);
        row(a.findViewById(R.id.rvBills), position).findViewById(R.id.ivPhotoOrg).performClick();
        return a;
    }

    @Test
    public void organisationsFollowTheTwoFixedEntriesAndEachCellOpensItsPaymentScreen() throws Exception {
        signIn("0702000001", 0);
        AllBillActivity a = tapOrganisation(0);
        // Cell 0 opens `BillPaymentActivity` without waiting, as does cell 1 below; only the
        // server-listed cell needs the wait at `idleUntil`.
        assertEquals(BillPaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        RecyclerView grid = a.findViewById(R.id.rvBills);
        // Two fixed entries followed by the one organisation on the server make three cells. Each
        // cell's text starts with the name on its own line.
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] names = {"Breshna", "HD+", "City Water"};
        for (int i = 0; i < 3; i++) {
            assertTrue(texts(row(grid, i)).startsWith(names[i] + "\n"));
        }
        row(grid, 1).findViewById(R.id.ivPhotoOrg).performClick();
        assertEquals(OqaabPaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        row(grid, 2).findViewById(R.id.ivPhotoOrg).performClick();
        // The third cell's screen starts only after asynchronous work, so the test waits until an
        // activity has been started.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(BillPaymentAllTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("City Water", pay.getStringExtra("OrganizationName"));
        assertTrue(pay.getStringExtra("imageUrl").startsWith("https://bills.example/"));
    }

    @Test
    public void taggedBillIsPaidFromTheMerchantsAccountAndTheSuccessPageShows() throws Exception {
        ServerState.User u = signIn("0702000002", 1000);
        AllBillActivity list = tapOrganisation(2);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        BillPaymentAllTypeActivity a = Robolectric.buildActivity(BillPaymentAllTypeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idleUntil(() -> a.areBankAccountsLoaded);
        // The organisation account is displayed with a leading 0, while the stored transaction's
        // `toAccount` has none.
        assertEquals("0WATER-001", text(a, R.id.tvOrgAccount));
        type(a, R.id.etNumberUser, "B-77");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        // A bill number with no amount starts no PIN screen and only shows the amount toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.enter_sufficient_amouunt), ShadowToast.getTextOfLatestToast());

        type(a, R.id.etAmountUserWant, "250");
        type(a, R.id.etBillDescription, "March");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        // With amount and description filled, the click starts the PIN screen. `pin` answers it
        // with the signed-in PIN.
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
        idleUntil(() -> a.findViewById(R.id.AllBillSecondLayout).getVisibility() == View.VISIBLE);
        // The balance after payment is 1000 − 250 = 750. The same figure appears in the success
        // message and the server account.
        assertEquals("Bill B-77 of 250.00 AFN paid to City Water,Your balance is 750.00 AFN", text(a, R.id.successMessage));
        assertEquals(750, balance(u), 0.001);
        assertTrue(TestMyApp.server.state().transactions.stream().anyMatch(t -> t.toAccount.equals("WATER-001")
                && t.billNumber.equals("B-77") && t.billDescription.equals("March")));
    }

    @Test
    public void addBillFormChecksNumberThenPhoneThenNameBeforeAskingThePin() throws Exception {
        signIn("0702100001", 0);
        BillPaymentActivity a = Robolectric.buildActivity(BillPaymentActivity.class).setup().get();
        a.findViewById(R.id.addBill).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.addBillLayout).getVisibility());
        // Each row holds the number, phone, name and expected toast. The rows run from the first
        // check to the last: bill number "0", then an empty phone, then a non-Afghan phone, then a
        // name of only spaces. Each row passes every earlier check and trips the next one.
        String[][] cases = {
                {"0", "", "", a.getString(R.string.enter_a_valid_electricity_bill_number)},
                {"5501", "", "", a.getString(R.string.enter_customer_phone_number_text)},
                {"5501", "12345", "", a.getString(R.string.not_an_afghanistan_phone_number)},
                {"5501", "0792100002", "  ", a.getString(R.string.enter_customer_name)},
        };
        // All three fields are retyped every round, so each case stands alone.
        for (String[] c : cases) {
            type(a, R.id.etBillNumber, c[0]);
            type(a, R.id.etCustomerMsisdn, c[1]);
            type(a, R.id.etCustomerName, c[2]);
            a.findViewById(R.id.btnAddBill).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The last row's number and phone are reused with a real name, which passes every check
        // and opens the PIN screen.
        type(a, R.id.etCustomerName, "Nadia");
        a.findViewById(R.id.btnAddBill).performClick();
        assertEquals(MPaisaPasswordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oqaabLooksUpNoCustomerUntilThePhoneIsAfghan() throws Exception {
        signIn("0702300001", 0);
        OqaabPaymentActivity a = Robolectric.buildActivity(OqaabPaymentActivity.class).setup().get();
        idleUntil(a::isBankLoaded);
        // A non-Afghan number is refused locally. An empty field gets its own message, and neither
        // starts a customer lookup.
        type(a, R.id.etNumberUser, "12345");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        assertEquals(a.getString(R.string.not_an_afghanistan_phone_number), ShadowToast.getTextOfLatestToast());
        type(a, R.id.etNumberUser, "");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        assertEquals(a.getString(R.string.enter_customer_phone_number_text), ShadowToast.getTextOfLatestToast());
    }
}
