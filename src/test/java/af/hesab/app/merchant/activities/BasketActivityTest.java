/*
 * Robolectric tests sell stocked items from the catalogue: items are added on the category screen,
 * the basket is checked out, and the sale is paid either from a customer's wallet by QR or by
 * card. Each test signs in a merchant, stocks the shared `TestMyApp.server` state, then chains
 * screens by taking the Intent each activity started and building the next activity from it.
 * Server calls are asynchronous, so progress is awaited with `idleUntil` on flags such as
 * `accountsLoaded` or `isLoaded`, or on a dialog or toast appearing. Card payments reuse the
 * reader, swipe and PIN helpers of `CardPaymentJobsTest`.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MainActivityTest.signIn;
import static af.hesab.app.merchant.activities.MainActivityTest.stock;
import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static af.hesab.app.merchant.activities.CardPaymentJobsTest.enterPin;
import static af.hesab.app.merchant.activities.CardPaymentJobsTest.plugReader;
import static af.hesab.app.merchant.activities.CardPaymentJobsTest.sales;
import static af.hesab.app.merchant.activities.CardPaymentJobsTest.swipe;
import static af.hesab.app.merchant.activities.CardPaymentJobsTest.unplugReader;
import static af.hesab.app.merchant.activities.SignedInMerchant.balance;
import static af.hesab.app.merchant.activities.SignedInMerchant.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import app.basket.BasketDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Selling from the catalogue: items into the basket, checkout, and the wallet (QR) and card payments. */
@RunWith(RobolectricTestRunner.class)
public class BasketActivityTest {

    static void layout(RecyclerView list) {
        // Runs pending main-looper work first, so adapter updates have landed. The list is then
        // measured and laid out at a fixed 1000 by 2000 size so it creates its child views;
        // without this, `getChildAt` returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** The category's items screen with the server's items shown and the first one put in the basket. */
    static CategoryItemsActivity addFirstItem(String category) throws InterruptedException {
        CategoryItemsActivity items = AddCategoryItemSheetTest.items(category);
        View row = ((RecyclerView) items.findViewById(R.id.rvCategoryItems)).getChildAt(0);
        // The price check ties this helper to callers that stock the first item at 100.
        assertEquals("AFN 100", ((TextView) row.findViewById(R.id.tvItemPrice)).getText().toString());
        // Tapping the row's scene root puts one unit in the basket; the idle lets that change
        // settle before the screen is returned.
        row.findViewById(R.id.sceneRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    @Test
    public void basketIsCheckedOutAndTheCustomersWalletPaysIt() throws InterruptedException {
        ServerState.User merchant = signIn("0702000001");
        ServerState.Item apple = stock(merchant, "Fruit", "Apple", 100, 5);
        CategoryItemsActivity items = addFirstItem("Fruit");
        // The basket badge reads "1" after one tap.
        assertEquals("1", ((TextView) items.findViewById(R.id.tvNumItemsInBasket)).getText().toString());
        items.findViewById(R.id.layoutCheckout).performClick();
        Intent toBasket = shadowOf(items).getNextStartedActivity();
        assertEquals(BasketActivity.class.getName(), toBasket.getComponent().getClassName());

        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, toBasket).setup().get();
        idleUntil(() -> basket.accountsLoaded);
        RecyclerView rows = basket.findViewById(R.id.rvBasket);
        layout(rows);
        assertEquals("Apple", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItemName)).getText().toString());
        // One increase takes Apple to 2 units, which gives the 200 payable asserted below (2 ×
        // 100).
        rows.getChildAt(0).findViewById(R.id.ivIncrease).performClick();
        basket.findViewById(R.id.btnCheckout).performClick();
        // Checkout goes through the server, so the test waits for a dialog that already contains
        // the wallet button, not merely any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPayWithHesab) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnPayWithHesab).getVisibility());
        pay.findViewById(R.id.btnPayWithHesab).performClick();
        Intent toPay = shadowOf(basket).getNextStartedActivity();
        assertEquals(PayWithHesabActivity.class.getName(), toPay.getComponent().getClassName());
        String basketId = toPay.getStringExtra("basketId");
        // The basket id from the Intent must name a basket the server holds, and that basket's QR
        // code must be the one handed to the pay screen.
        ServerState.Basket held = TestMyApp.server.state().baskets.get(basketId);
        assertEquals(held.qrCode, toPay.getStringExtra("qrcode"));
        assertEquals(200.0, held.totalPayable, 0.001);

        PayWithHesabActivity payScreen = Robolectric.buildActivity(PayWithHesabActivity.class, toPay).setup().get();
        TextView total = payScreen.findViewById(R.id.tvTotalBasketPrice);
        idleUntil(() -> payScreen.isLoaded);
        assertTrue(total.getText().toString(), total.getText().toString().contains("200"));

        synchronized (TestMyApp.server.state()) {
            // The wallet key has no leading 0, while the phone given to `payBasket` has one.
            TestMyApp.server.state().wallets.put("799000001", 250.0);
        }
        assertTrue(TestMyApp.server.payBasket(basketId, "0799000001"));
        assertEquals(200.0, TestMyApp.server.state().defaultAccount(merchant).balance, 0.001);
        // The merchant's default account gets the full 200, and the stock of 5 drops by the 2
        // units sold to 3.
        assertEquals(3, apple.itemAmount);
    }

    @Test
    public void cardPaymentScreenAsksForTheWholeBasketOfTwoRowsOneTakenTwice() throws InterruptedException {
        ServerState.User merchant = signIn("0702000004");
        ServerState.Item apple = stock(merchant, "Fruit", "Apple", 21, 5);
        synchronized (TestMyApp.server.state()) {
            // Pear is added to Apple's category, so the shelf shows two items. Apple costs 21 and
            // Pear 25.
            ServerState.Item pear = TestMyApp.server.state().addItem(merchant.merchantId, apple.categoryId);
            pear.itemName = "Pear";
            pear.sellPrice = 25;
            pear.itemAmount = 5;
            TestMyApp.server.state().addAccount(merchant).bankId = 26;
            TestMyApp.server.state().addAccount(merchant).bankId = 57;
        }
        MainActivity main = AddCategoryActivityTest.myShop();
        AddCategoryActivityTest.shownCategories(main, 1).getChildAt(0).findViewById(R.id.clickableArea).performClick();
        CategoryItemsActivity items = Robolectric.buildActivity(CategoryItemsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView shelf = items.findViewById(R.id.rvCategoryItems);
        // The test waits until both items are listed before laying out the shelf and tapping each
        // one once.
        idleUntil(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() == 2);
        layout(shelf);
        shelf.getChildAt(0).findViewById(R.id.sceneRoot).performClick();
        shelf.getChildAt(1).findViewById(R.id.sceneRoot).performClick();
        items.findViewById(R.id.layoutCheckout).performClick();

        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class,
                shadowOf(items).getNextStartedActivity()).setup().get();
        idleUntil(() -> basket.accountsLoaded);
        RecyclerView rows = basket.findViewById(R.id.rvBasket);
        layout(rows);
        // The basket lists Pear first, so row 0 is Pear, not Apple.
        View pearRow = rows.getChildAt(0);
        assertEquals("Pear", ((TextView) pearRow.findViewById(R.id.tvItemName)).getText().toString());
        pearRow.findViewById(R.id.ivIncrease).performClick();
        layout(rows);
        // Pear at 2 units: 2 × 25 = 50. The whole basket is then 21 + 50 = 71.
        assertEquals(" x 2 = AFN 50.0", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTotalItemPrice)).getText().toString());
        basket.findViewById(R.id.btnCheckout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPayWithCard) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayWithCard).performClick();

        SwipeWithCardActivity card = Robolectric.buildActivity(SwipeWithCardActivity.class,
                shadowOf(basket).getNextStartedActivity()).setup().recreate().get();
        BasketDatabase stored = new BasketDatabase(card);
        stored.open();
        // The stored basket holds one row per item, not one per unit: two rows for three units.
        assertEquals(2, stored.getAll().size());
        stored.close();
        assertEquals("AFN 71.0", ((TextView) card.findViewById(R.id.tvTotalBasketPrice)).getText().toString());
        // The receivable amount is filled in later, so the test waits for it. It is 0.71 below the
        // 71 total, one hundredth of it.
        idleUntil(() -> text(card, R.id.tvReceievableAmount).startsWith("AFN 70.29"));

        // The swipe is sent only once the screen and the reader are both idle and the reader is
        // playing.
        plugReader(() -> !card.busy && card.cardReader.isPlaying() && !card.cardReader.busy);
        Intent pinPad = swipe(card);
        // The PIN pad is asked for the whole basket, 71, not the receivable figure.
        assertEquals(71.0, pinPad.getDoubleExtra("amount", 0), 0.001);
        enterPin(card, pinPad, "1234");
        idleUntil(() -> "Card payment of 71.00 AFN received from KARIMI/AHMAD".equals(ShadowToast.getTextOfLatestToast()));
        // The merchant's balance rises by the full 71, and one sale is recorded.
        assertEquals(71, balance(merchant), 0.001);
        assertEquals(1, sales(merchant));
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // The reader is unplugged so its state does not carry into later tests.
        unplugReader();
    }

    @Test
    public void checkoutRefusesAnEmptyBasketAsksForAnAccountAndShowsTheServersStockRefusal()
            throws InterruptedException {
        ServerState.User merchant = signIn("0702000003");
        // Built without an Intent, the basket screen starts empty, and checkout stops at the
        // empty-basket toast.
        BasketActivity empty = Robolectric.buildActivity(BasketActivity.class).setup().get();
        idleUntil(() -> empty.accountsLoaded);
        empty.findViewById(R.id.btnCheckout).performClick();
        assertEquals(empty.getString(R.string.no_item_in_basket), ShadowToast.getTextOfLatestToast());

        ServerState.Item apple = stock(merchant, "Fruit", "Apple", 100, 1);
        addFirstItem("Fruit");
        synchronized (TestMyApp.server.state()) {
            // Removing every account of this merchant makes checkout ask for a bank account
            // instead of showing payment options.
            TestMyApp.server.state().accounts.values().removeIf(a -> a.userId == merchant.userId);
        }
        // This screen is also built without an Intent, yet it holds the Apple that `addFirstItem`
        // added. Checkout shows the add-bank card, not the empty-basket toast.
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        idleUntil(() -> basket.accountsLoaded);
        basket.findViewById(R.id.btnCheckout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cvAddBank).isShown());

        synchronized (TestMyApp.server.state()) {
            TestMyApp.server.state().addAccount(merchant).bankId = 30;
            // Setting stock to 0 after the basket was filled makes the server refuse the checkout
            // by name.
            apple.itemAmount = 0;
        }
        BasketActivity again = Robolectric.buildActivity(BasketActivity.class).setup().get();
        idleUntil(() -> again.accountsLoaded);
        again.findViewById(R.id.btnCheckout).performClick();
        idleUntil(() -> "Apple is out of stock".equals(ShadowToast.getTextOfLatestToast()));
        // A refused checkout leaves no basket on the server for this merchant.
        assertTrue(TestMyApp.server.state().baskets.values().stream().noneMatch(b -> b.userId == merchant.userId));
    }
}
