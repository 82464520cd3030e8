/*
 * Creates paid sales and merchant status notifications directly in the server state, then opens
 * the mini report and the notifications screen and reads their rows. sale records one transaction
 * per call, so the report has to add repeated items up itself. flag reads a notification's field
 * under the state lock while the screen may be updating it.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ServerState;

/**
 * Job 27: the mini sales report sums the merchant's paid sales per item. Job 29: the
 * notifications list; opening it marks all seen, tapping one marks it read and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /** A paid sale of count items at price, as the server records it. */
    public static void sale(ServerState.User u, String item, String price, int count) {
        synchronized (TestMyApp.server.state()) {
            JsonObject line = new JsonObject();
            line.addProperty("item_name", item);
            line.addProperty("unit_price", price);
            line.addProperty("total_item", count);
            // For example, "12.5" and 4 give "50.0".
            line.addProperty("total_price", "" + Double.parseDouble(price) * count);
            line.addProperty("discount", "0");
            line.addProperty("payable_amount", "" + Double.parseDouble(price) * count);
            TestMyApp.server.state().addTransaction(u, 2).items.add(line);
        }
    }

    @Test
    public void reportShowsEachItemsPriceCountAndTotal() throws Exception {
        ServerState.User u = signIn("0702700001", 0);
        // Tea appears twice: its count is 4 + 2 = 6 and its total 6 × 12.5 = 75.0. Rice once gives
        // 100.0. That makes two rows.
        sale(u, "Tea", "12.5", 4);
        sale(u, "Rice", "100", 1);
        sale(u, "Tea", "12.5", 2);
        MiniReportMerchantSales a = Robolectric.buildActivity(MiniReportMerchantSales.class).setup().get();
        idleUntil(() -> a.isLoaded);

        RecyclerView list = a.findViewById(R.id.rvActivities);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tea\n12.5\n6\n75.0\n", texts(row(list, 0)));
        // Scrolling lays out row 1 before it is read.
        list.scrollToPosition(1);
        assertEquals("Rice\n100\n1\n100.0\n", texts(row(list, 1)));
    }

    private static String flag(ServerState.User u, int index, String field) {
        synchronized (TestMyApp.server.state()) {
            return ((JsonObject) u.notifications.get(index)).get(field).getAsString();
        }
    }

    @Test
    public void newestNotificationShowsFirstAndATapMarksItReadAndOpensIt() throws Exception {
        ServerState.User u = signIn("0702900001", 0);
        // Two status changes give two notifications. The server list keeps them oldest first, so
        // index 0 is the status 2 change.
        TestMyApp.server.setMerchantStatus("0702900001", 2);
        TestMyApp.server.setMerchantStatus("0702900001", 1);
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Opening the screen marks every notification seen; both are checked.
        idleUntil(() -> a.isLoaded && "1".equals(flag(u, 0, "seen")));
        assertEquals("1", flag(u, 1, "seen"));

        RecyclerView list = a.findViewById(R.id.rvNotifications);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Your merchant account is active"));
        // Row 0 shows the newest notification, which is server index 1.
        tap(list, row(list, 0));
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(SupportChatActivity1.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.hasExtra("notification"));
        // So the tap marks index 1 read, while index 0 stays unread.
        idleUntil(() -> "1".equals(flag(u, 1, "read")));
        assertEquals("0", flag(u, 0, "read"));
    }
}
