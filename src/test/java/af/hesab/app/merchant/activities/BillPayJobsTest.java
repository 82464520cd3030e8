/*
 * Robolectric tests pay an electricity bill and a TV subscription, each reached from Main, then
 * Bill payment, then the organisation's tile. `tile` runs that route and returns the Intent the
 * tile started, which the test builds into the payment screen. `add` fills the add-bill form and
 * answers the PIN screen, and `last` reads the newest server transaction under the state lock. The
 * electricity test runs the bill's whole life on one `BillPaymentActivity`: adding, a refused
 * view, paying from `BillDetailsActivity`, feeding that result back and removing the bill.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.CashOutJobsTest.toasted;
import static af.hesab.app.merchant.activities.MoneyJobsTest.pin;
import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerState;

/** Electricity bills and TV subscriptions, from Services, Bill payment and the organisation's tile. */
@RunWith(RobolectricTestRunner.class)
public class BillPayJobsTest {

    /** Services, Bill payment, then the tile at position: the screen the tile starts. */
    static Intent tile(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The connectivity broadcast is sent before the Bill payment card is clicked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.findViewById(R.id.cvBillPayment).performClick();
        AllBillActivity grid = Robolectric.buildActivity(AllBillActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The grid's adapter appears only after the organisation list loads, so the wait must come
        // before the tap.
        idleUntil(() -> grid.adapter != null);
        row(grid.findViewById(R.id.rvBills), position).findViewById(R.id.ivPhotoOrg).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    static ServerState.Transaction last() {
        // The list is read and indexed under the state's monitor, so the size and the element come
        // from the same moment.
        synchronized (TestMyApp.server.state()) {
            return TestMyApp.server.state().transactions.get(TestMyApp.server.state().transactions.size() - 1);
        }
    }

    private static void add(BillPaymentActivity a, String number) {
        type(a, R.id.etBillNumber, number);
        // Phone and name are fixed, so only the bill number differs between calls.
        type(a, R.id.etCustomerMsisdn, "0792110002");
        type(a, R.id.etCustomerName, "Nadia");
        a.findViewById(R.id.btnAddBill).performClick();
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
    }

    @Test
    public void electricityBillIsSavedPaidFromTheAccountAndRemoved() throws Exception {
        ServerState.User u = signIn("0702110001", 1000);
        BillPaymentActivity a = Robolectric.buildActivity(BillPaymentActivity.class, tile(0)).setup().get();
        idleUntil(() -> a.isBillPanelShown);
        // No bill is saved yet, so the empty panel is shown.
        assertEquals(View.VISIBLE, a.noBillLayout.getVisibility());
        a.findViewById(R.id.addBill).performClick();
        add(a, "5509999");
        // The server refuses an unknown bill number with a toast, and nothing is added to the
        // list.
        idleUntil(() -> toasted("Unknown bill number 5509999"));
        add(a, "5501001");
        idleUntil(() -> a.bills.size() == 1);
        RecyclerView list = a.findViewById(R.id.rvBill);
        // The row shows name, number and phone, with the phone's leading 0 dropped.
        assertEquals("Nadia\n5501001\n792110002\n", texts(row(list, 0)));

        row(list, 0).findViewById(R.id.ivBillView).performClick();
        // A wrong PIN still opens the details screen, which shows the server's error instead of
        // the bill.
        pin(a, shadowOf(a).getNextStartedActivity(), "9999");
        BillDetailsActivity refused = Robolectric.buildActivity(BillDetailsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        idleUntil(() -> refused.hasDetails);
        assertTrue(refused.errorMessageView.isShown());
        assertEquals("Wrong PIN", text(refused, R.id.errorMessage));

        row(list, 0).findViewById(R.id.ivBillView).performClick();
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
        Intent open = shadowOf(a).getNextStartedActivity();
        BillDetailsActivity d = Robolectric.buildActivity(BillDetailsActivity.class, open).setup().get();
        idleUntil(() -> d.banksLoaded && d.hasDetails);
        // The known bill is for 750, so paying it from 1000 leaves 250. The commission 7.5 is one
        // hundredth of 750.
        assertEquals("750", text(d, R.id.tvBillAmount));
        d.findViewById(R.id.btnPayBill).performClick();
        pin(d, shadowOf(d).getNextStartedActivity(), PIN);
        idleUntil(() -> d.paySuccessLayout.getVisibility() == View.VISIBLE);
        assertEquals("Bill 5501001 of 750.00 AFN is paid,Your balance is 250.00 AFN", text(d, R.id.successMessage));
        assertEquals(250, balance(u), 0.001);
        assertEquals(24, last().type);
        assertEquals(7.5, last().commission, 0.001);

        d.findViewById(R.id.btnThanks).performClick();
        // The result is handed back by hand with the same Intent, because these two separately
        // built activities do not pass results to each other.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        // After the payment result the list reloads and the bill's associate status becomes 1
        // before it is removed.
        idleUntil(() -> !a.isLoading && a.bills.get(0).getAssociateStatus() == 1);
        row(list, 0).findViewById(R.id.ivBillRemove).performClick();
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
        idleUntil(() -> toasted("Bill 5501001 is removed"));
        // Once the only bill is removed, the list empties and the empty panel returns.
        idleUntil(() -> !a.isLoading && a.bills.isEmpty());
        assertEquals(View.VISIBLE, a.noBillLayout.getVisibility());
    }

    @Test
    public void subscriberIsFoundByPhoneAndTheChosenProductPaidFromTheAccount() throws Exception {
        ServerState.User u = signIn("0702310001", 1000);
        OqaabPaymentActivity a = Robolectric.buildActivity(OqaabPaymentActivity.class, tile(1)).setup().get();
        idleUntil(a::isBankLoaded);
        type(a, R.id.etNumberUser, "0799200009");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        // The toast shows the phone without its leading 0.
        idleUntil(() -> toasted("No subscriber has the number 799200009"));
        type(a, R.id.etNumberUser, "0799200001");
        a.findViewById(R.id.btnCashinMpaisa).performClick();
        idleUntil(() -> a.getPackageLayout().getVisibility() == View.VISIBLE);
        assertEquals("Farid Noori", text(a, R.id.tvUserName));
        // Row 1 of the product list is the family package at 600.
        View family = row(a.getProductRecycler(), 1);
        assertTrue(texts(family).contains("Family package, 1 month\n600 AFN"));

        family.findViewById(R.id.tvPayProduct).performClick();
        pin(a, shadowOf(a).getNextStartedActivity(), PIN);
        idleUntil(() -> a.getSuccessLayout().getVisibility() == View.VISIBLE);
        assertEquals("Family package, 1 month for Farid Noori is paid: 600.00 AFN", text(a, R.id.successMessage));
        // The balance is 1000 − 600 = 400, and the last transaction carries type 32 and bill
        // number "9001".
        assertEquals(400, balance(u), 0.001);
        assertEquals(32, last().type);
        assertEquals("9001", last().billNumber);
    }
}
