/*
 * Sets up one paid sale in the server state and checks it from two places: the Activity tab leads
 * to its details, where it is voided, and the receipt screen lists its items. paidSale fills a
 * basket for a merchant, funds the customer's wallet, pays the basket and returns the transaction
 * record. activityTab switches MainActivity's pager to the Activity tab and returns its fragment.
 * The void test checks money on both sides: the merchant's balance and the customer's wallet.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import app.merchant.ui.ActivitiesFragment;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** A paid sale: voided from its details (Activity tab), and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class SaleRecordJobsTest {

    /**
     * Wallets are keyed by this number's local form.
     */
    static final String CUSTOMER = "0799000301";

    /** A basket of tea (2 x 25) and rice (1 x 40) that the customer's wallet paid; the sale's record. */
    static ServerState.Transaction paidSale(ServerState.User u) {
        ServerState state = TestMyApp.server.state();
        ServerState.Basket b;
        synchronized (state) {
            // The wallet starts at 100, enough for the basket's 90.
            state.wallets.put(ServerState.localPhone(CUSTOMER), 100.0);
            b = state.addBasket(u.merchantId, u.userId);
            String[][] lines = {{"Tea", "25", "2"}, {"Rice", "40", "1"}};
            for (String[] l : lines) {
                JsonObject line = new JsonObject();
                double total = Double.parseDouble(l[1]) * Integer.parseInt(l[2]);
                line.addProperty("item_name", l[0]);
                line.addProperty("unit_price", l[1]);
                line.addProperty("total_item", Integer.parseInt(l[2]));
                line.addProperty("total_price", "" + total);
                line.addProperty("discount", "0");
                line.addProperty("payable_amount", "" + total);
                b.items.add(line);
                // totalPayable adds up to 2 × 25 + 1 × 40 = 90.
                b.totalPayable += total;
            }
        }
        // payBasket must report success; the basket's transactionId is read only after it.
        assertTrue(TestMyApp.server.payBasket(b.basketId, CUSTOMER));
        return state.transaction(b.transactionId);
    }

    static ActivitiesFragment activityTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling lets the pager attach the third page's fragment before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivitiesFragment) {
                return (ActivitiesFragment) f;
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("Activity tab not shown");
    }

    @Test
    public void voidingASaleFromItsDetailsGivesTheAmountBackAndMarksItCancelled() throws Exception {
        ServerState.User u = signIn("0702500301", 0);
        ServerState.Transaction sale = paidSale(u);
        // The merchant received the basket's 90.
        assertEquals(90.0, balance(u), 0.001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivitiesFragment tab = activityTab(main);
        tab.onRefresh(); // the user pulls the list down
        idleUntil(() -> tab.visibleTransactions.size() == 2);
        RecyclerView list = tab.getView().findViewById(R.id.rvActivities);
        // Tapping row 1 starts the details screen; its intent is replayed into a new activity.
        tap(list, row(list, 1));
        Intent open = shadowOf(main).getNextStartedActivity();
        SaleOrderDetailsActivity details = Robolectric.buildActivity(SaleOrderDetailsActivity.class, open).setup().get();
        idleUntil(() -> details.isLoaded);

        details.findViewById(R.id.btnCancelTransactions).performClick();
        // The progress dialog stays up until the void reply arrives.
        assertTrue(details.progressDialog.isShowing());
        idleUntil(() -> !details.progressDialog.isShowing());
        assertEquals(details.getString(R.string.transaction_cancelled), ShadowToast.getTextOfLatestToast());
        // Voiding sets status 0, takes the 90 back from the merchant down to 0, and returns the
        // customer to 100.
        assertEquals(0, sale.status);
        assertEquals(0.0, balance(u), 0.001);
        assertEquals(100.0, TestMyApp.server.state().wallets.get(ServerState.localPhone(CUSTOMER)), 0.001);

        tab.onRefresh();
        // After the refresh, row 1 carries state 0 and shows the cancel label.
        idleUntil(() -> tab.visibleTransactions.size() == 2 && tab.visibleTransactions.get(1).getState() == 0);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvcancelTransaction).getVisibility());
    }

    @Test
    public void receiptListsTheSalesItems() throws Exception {
        ServerState.User u = signIn("0702500302", 0);
        ServerState.Transaction sale = paidSale(u);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("transId", (long) sale.id);
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        idleUntil(() -> receipt.loaded);
        RecyclerView list = receipt.findViewById(R.id.rvReceipts);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Each line shows its total with two decimals, for example tea 2 × 25 = 50.00.
        assertEquals("Tea\n50.00\n", texts(row(list, 0)));
        assertEquals("Rice\n40.00\n", texts(row(list, 1)));
        // The receipt's serial number is the transaction id.
        assertEquals(sale.id, receipt.receipt.getSerialNumber());
    }
}
