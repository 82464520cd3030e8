package app.merchant.ui;

import static af.hesab.app.merchant.activities.ReportJobsTest.sale;
import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashBackDetailsActivity;
import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;
import af.hesab.app.merchant.application.TestMyApp;
import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.model.MTH;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.ServerState;

/** Jobs 24, 25 and 26: the Activities tab lists the merchant's records; a tapped record opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {

    @Test
    public void recordsAreGroupedUnderTheDayFilteredByChannelAndOpenTheirDetails() throws Exception {
        // Signs in with a zero balance.
        ServerState.User u = signIn("0702400001", 0);
        sale(u, "Soap", "100", 3);
        synchronized (TestMyApp.server.state()) {
            // The sale just added is the last transaction in the list; its customer and its total
            // of 300 are set here.
            ServerState.Transaction sold = TestMyApp.server.state().transactions.get(TestMyApp.server.state().transactions.size() - 1);
            sold.customerName = "Wali";
            sold.totalPrice = 300;
            ServerState.Transaction sent = TestMyApp.server.state().addTransaction(u, 19);
            sent.totalPrice = 120;
            sent.customerName = "Karim";
            sent.billNumber = "B-9";
            sent.billDescription = "Water March";
            // With a total of 120 and a commission of 20, the details screen shows 100.0 as the
            // dedicated amount further down.
            sent.commission = 20;
            sent.message = "Sent to Karim";
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, so the activity is created with the app theme before the
        // fragment's layout is inflated.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        ActivitiesFragment f = new ActivitiesFragment();
        // commitNow makes the fragment's view exist before onRefresh is called.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.onRefresh();
        // The stand-in server ends the pages with an empty one, not the responseCode 17 error that
        // stops the fragment asking for more, so wait for the rows rather than for the requests.
        idleUntil(() -> f.visibleTransactions.size() >= 3);

        RecyclerView list = f.getView().findViewById(R.id.rvActivities);
        // Three rows: a day row whose total of 420 is 300 + 120, followed by the two records.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("420.0 AFN"));
        assertTrue(texts(row(list, 1)).contains("Karim"));

        f.getView().findViewById(R.id.btnShowSales).performClick();
        // The sales filter leaves only the one sale, with no day row in front of it.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, row(list, 0));
        Intent sale = shadowOf(host.get()).getNextStartedActivity();
        SaleOrderDetailsActivity order = Robolectric.buildActivity(SaleOrderDetailsActivity.class, sale).setup().get();
        idleUntil(() -> order.isLoaded);
        assertEquals("Soap", order.items.get(0).getBarcode());
        assertEquals("Wali", text(order, R.id.tvCustomerName));

        f.getView().findViewById(R.id.btnShowCashBack).performClick();
        // Cash back shows nothing. All then shows the two records with no day row, and the first
        // of them opens CashBackDetailsActivity.
        assertEquals(0, list.getAdapter().getItemCount());
        f.getView().findViewById(R.id.btnShowAll).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, row(list, 0));
        Intent details = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CashBackDetailsActivity.class.getName(), details.getComponent().getClassName());

        CashBackDetailsActivity d = Robolectric.buildActivity(CashBackDetailsActivity.class, details).setup().get();
        assertEquals(d.getString(R.string.merchant_transfer), text(d, R.id.tvTransactionTypeName));
        assertEquals("B-9", text(d, R.id.billNumber));
        assertEquals("Water March", text(d, R.id.billDescription));
        assertEquals(View.VISIBLE, d.findViewById(R.id.billCommissionLayout).getVisibility());
        // The dedicated amount is the total of 120 minus the commission of 20.
        assertEquals("100.0", text(d, R.id.tvDedicatedAmount));
    }
    /** A slow finger drag up the list, as far as the list lets it go. */
    static void dragUp(RecyclerView list) {
        // Presses at y 2900, then moves up in 50-pixel steps to y 100, with each step 50 ms after
        // the last. The release comes at t + 3000, so the drag is slow rather than a fling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 2900, 0));
        for (int y = 2850; y >= 100; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 500, 100, 0));
    }

    @Test
    public void nextPageAfterTappingAllShowsEachRecordOnce() throws Exception {
        // Adds 60 records dated one second apart and ending now, each with its own customer and
        // price.
        ServerState.User u = signIn("0702400002", 0);
        synchronized (TestMyApp.server.state()) {
            long now = System.currentTimeMillis() / 1000;
            for (int i = 1; i <= 60; i++) {
                ServerState.Transaction t = TestMyApp.server.state().addTransaction(u, 19);
                t.customerName = "Customer " + i;
                t.totalPrice = i;
                t.date = now - 60 + i;
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        ActivitiesFragment f = (ActivitiesFragment) main.fragments.get(2);
        f.onRefresh();
        // The first page holds 50 records, so the remaining 10 need a next page.
        idleUntil(() -> f.allTransactions.size() == 50);
        // Switches to sales and back to All before paging, then checks that the next page still
        // shows each record once.
        f.getView().findViewById(R.id.btnShowSales).performClick();
        f.getView().findViewById(R.id.btnShowAll).performClick();

        RecyclerView list = f.getView().findViewById(R.id.rvActivities);
        // Lays the list out so the drags have rows to scroll.
        row(list, 0);
        // Drags until the fragment asks for the next page (currentPage leaves 0), and gives up
        // after 20 drags.
        for (int drags = 0; f.currentPage == 0; drags++) {
            assertTrue("no next page asked for", drags < 20);
            dragUp(list);
        }
        // Waits for currentPage to return to 0 before counting the rows.
        idleUntil(() -> f.currentPage == 0);
        assertEquals(60, list.getAdapter().getItemCount());
        // Counting distinct references shows that no record was added twice.
        assertEquals(60, f.visibleTransactions.stream().map(MTH::getReference).distinct().count());
    }

    @Test
    public void pullToRefreshOnSalesThenAllShowsEachRecordOnce() throws Exception {
        ServerState.User u = signIn("0702400003", 0);
        synchronized (TestMyApp.server.state()) {
            for (int i = 1; i <= 12; i++) { // below 12 rows the app asks for another page
                TestMyApp.server.state().addTransaction(u, 19).customerName = "Customer " + i;
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        ActivitiesFragment f = (ActivitiesFragment) main.fragments.get(2);
        f.onRefresh();
        // All 12 records have arrived before the filter is switched.
        idleUntil(() -> f.allTransactions.size() == 12);
        f.getView().findViewById(R.id.btnShowSales).performClick();
        f.onRefresh(); // what the pull-down layout calls on a pull
        // Waits until the refresh started under the sales filter has finished, then switches back
        // to All.
        idleUntil(() -> !f.requestInProgress);
        f.getView().findViewById(R.id.btnShowAll).performClick();

        RecyclerView list = f.getView().findViewById(R.id.rvActivities);
        assertEquals(12, list.getAdapter().getItemCount());
        // All 12 references must still be distinct, so the refresh did not add any record a second
        // time.
        assertEquals(12, f.visibleTransactions.stream().map(MTH::getReference).distinct().count());
    }
}
