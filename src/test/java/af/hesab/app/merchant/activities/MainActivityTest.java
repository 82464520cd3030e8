/*
 * Tests MainActivity against the server held by TestMyApp. signIn writes a user, an active
 * merchant, a bank-30 account and a session into the server state, then copies the same token, key
 * and ids into AuthPrefs, so any activity built afterwards starts signed in. stock seeds a
 * category with one item, and openCategory clicks its card on the My Shop page; other test classes
 * reuse both. The tests cover the balance label and its PIN-gated refresh, the category list, and
 * signing out from the More page at view pager index 3.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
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
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import app.common.AuthPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.MerchantServer;
import server.ServerState;

/** The main screen: balance, the My Shop page's categories and signing out from the More page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
            // The merchant is made active here, matching the setMerchantActive(1) written to prefs
            // below.
            server.state().addMerchant(user).active = 1;
            ServerState.Account account = server.state().addAccount(user);
            account.bankId = 30;
            // The account number is built from the stored phone with a 0 in front.
            account.accountNo = "0" + user.phone;
            // newSession issues a token the server will accept, and storing it in prefs below
            // makes the app's requests count as this user's.
            token = server.state().newSession(user);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSessionToken(token);
        // The prefs hold the server's public key, the same pair LoginActivityTest checks after a
        // real login.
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
            // The category belongs to the user's merchant id, which is the same id signIn put into
            // prefs, so the My Shop page lists it.
            ServerState.Category cat = TestMyApp.server.state().addCategory(user.merchantId);
            cat.nameEn = category;
            cat.image = "shelf.png";
            ServerState.Item i = TestMyApp.server.state().addItem(user.merchantId, cat.categoryId);
            i.itemName = item;
            i.sellPrice = price;
            i.itemAmount = amount;
            return i;
        }
    }

    /** The category card the My Shop page shows for the server's category, clicked open. */
    static Intent openCategory(String category) throws InterruptedException {
        // Takes the first card from the list AddCategoryActivityTest.shownCategories returns for
        // this main screen.
        MainActivity main = AddCategoryActivityTest.myShop();
        View card = AddCategoryActivityTest.shownCategories(main, 1).getChildAt(0);
        assertEquals(category, ((TextView) card.findViewById(R.id.tvCategoryName)).getText().toString());
        // "1 Items" follows from stock adding exactly one item to the category.
        assertEquals("1 Items", ((TextView) card.findViewById(R.id.tvNumItems)).getText().toString());
        card.findViewById(R.id.clickableArea).performClick();
        // Robolectric only records the started intent, so callers get it back to build
        // CategoryItemsActivity themselves.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryItemsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void balanceShowsTheDefaultAccountAndItsTapAsksTheMpaisaPinForTheServersBalance() throws InterruptedException {
        ServerState.User user = signIn("0701000004");
        synchronized (TestMyApp.server.state()) {
            ServerState.Account account = TestMyApp.server.state().defaultAccount(user);
            // Type 4 is what lets the balance tap ask for a PIN; type 5 later gets the "not mPaisa
            // account" toast instead.
            account.accountType = 4;
            account.pin = "4321";
            account.balance = 512.75;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.tvBalanceUser);
        // 512.75 is shown rounded to one decimal as "512.8 AFN".
        idleUntil(() -> "512.8 AFN".equals(balance.getText().toString()));
        // The deposit changes only the server balance; the label keeps 512.8 until a refresh with
        // the right PIN.
        TestMyApp.server.deposit("0701000004", 100);

        main.findViewById(R.id.ivBalanceUser).performClick();
        // "9999" is not the stored "4321", so the server answers "Wrong PIN" and the label stays
        // unchanged.
        MPaisaPasswordActivity pinScreen = SignedInMerchant.enterPin(main, "9999");
        assertEquals("0701000004", SignedInMerchant.text(pinScreen, R.id.tvPinAccount));
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("512.8 AFN", balance.getText().toString());

        main.findViewById(R.id.ivBalanceUser).performClick();
        SignedInMerchant.enterPin(main, "4321");
        // 512.75 + 100 = 612.75, shown as "612.8 AFN".
        idleUntil(() -> "612.8 AFN".equals(balance.getText().toString()));

        synchronized (TestMyApp.server.state()) {
            TestMyApp.server.state().defaultAccount(user).accountType = 5;
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity reloads the account and saves its type in prefs as the string "5";
        // waiting for that value makes sure the tap sees the new type.
        idleUntil(() -> "5".equals(prefs.getMerchantUserAccountTypeDef()));
        again.findViewById(R.id.ivBalanceUser).performClick();
        // The expected toast text includes its trailing space.
        assertEquals("Sorry It is not mPaisa account ", ShadowToast.getTextOfLatestToast());

        synchronized (TestMyApp.server.state()) {
            // With every account of the user removed, the label falls back to "0.0 AFN" and the
            // stored default account becomes 0.
            TestMyApp.server.state().accounts.values().removeIf(a -> a.userId == user.userId);
        }
        MainActivity noAccount = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView none = noAccount.findViewById(R.id.tvBalanceUser);
        idleUntil(() -> "0.0 AFN".equals(none.getText().toString()));
        assertEquals(0, prefs.getMerchantUserDefaultAccount());
    }

    @Test
    public void myShopListsTheServersCategoriesAndOpensOne() throws InterruptedException {
        ServerState.User user = signIn("0701000002");
        stock(user, "Fruit", "Apple", 100, 5);
        Intent open = openCategory("Fruit");
        assertTrue(open.hasExtra("category"));
    }

    @Test
    public void signingOutFromTheMorePageForgetsTheSessionAndOpensTheWelcomePage() {
        signIn("0701000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Idling lets the More page build its views before llSignOut is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llSignOut).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the sign-out that the dialog asks about.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the sign-out work posted by the confirmation before the started intent and prefs
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomePageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
