package af.hesab.app.merchant.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.widget.TextView;
import app.common.AuthPrefs;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.MerchantServer;
import server.ServerState;

/** The main screen: balance, the My Shop page's categories and signing out from the More page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Idles the main looper until the condition holds (Volley replies are delivered there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A signed-in, active merchant with a wallet (bank 30) account, stored the way
     * LoginResponseListener and LoginActivity.finishLogin store it, with a token the server issued.
     */
    static ServerState.User signIn(String phone) {
        MerchantServer server = TestMyApp.server;
        ServerState.User user;
        String token;
        synchronized (server.state()) {
            user = server.state().addUser(phone, "Secret123", 1, "answer");
            server.state().addMerchant(user).active = 1;
            ServerState.Account account = server.state().addAccount(user);
            account.bankId = 30;
            account.bankName = "Hesab Wallet";
            account.accountNo = "0" + user.phone;
            account.currencyId = 27;
            token = server.state().newSession(user);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSessionToken(token);
        prefs.setSessionKey(server.crypto().publicKeyBase64());
        prefs.saveUser(user.userId, "Test Merchant", phone);
        prefs.setMerchantId(user.merchantId);
        prefs.setMerchantActive(1);
        prefs.setLoggedIn(true);
        return user;
    }

    /** A category of the merchant with one item in stock, as the server holds them. */
    static ServerState.Item stock(ServerState.User user, String category, String item, double price, int amount) {
        synchronized (TestMyApp.server.state()) {
            ServerState.Category cat = TestMyApp.server.state().addCategory(user.merchantId);
            cat.nameEn = category;
            cat.nameDr = category;
            cat.namePa = category;
            cat.image = "shelf.png";
            ServerState.Item i = TestMyApp.server.state().addItem(user.merchantId, cat.categoryId);
            i.itemName = item;
            i.costPrice = price / 2;
            i.sellPrice = price;
            i.itemAmount = amount;
            i.unitId = 1;
            i.unit = "Piece";
            i.currencyId = 27;
            i.currency = "AFN";
            i.description = "fresh";
            i.itemImage = "apple.png";
            return i;
        }
    }

    /** The category card the My Shop page shows for the server's category, clicked open. */
    static Intent openCategory(String phone, String category) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.rvCategory);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.getChildAt(0).findViewById(R.id.tvCategoryName);
        assertEquals(category, name.getText().toString());
        assertEquals("1 Items", ((TextView) list.getChildAt(0).findViewById(R.id.tvNumItems)).getText().toString());
        list.getChildAt(0).findViewById(R.id.clickableArea).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryItemsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void mainScreenShowsTheStoredBalance() {
        signIn("0701000001");
        AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).setMerchantUserBalanceDef("1234.56");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1234.6 AFN", ((TextView) main.findViewById(R.id.tvBalanceUser)).getText().toString());
    }

    @Test
    public void myShopListsTheServersCategoriesAndOpensOne() throws InterruptedException {
        ServerState.User user = signIn("0701000002");
        stock(user, "Fruit", "Apple", 100, 5);
        Intent open = openCategory("0701000002", "Fruit");
        assertTrue(open.hasExtra("category"));
    }

    @Test
    public void signingOutFromTheMorePageForgetsTheSessionAndOpensTheWelcomePage() {
        signIn("0701000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llSignOut).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
