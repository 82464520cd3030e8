/*
 * Checks that a card read through the audio-jack reader pays the signed-in merchant, once from the
 * amount pad reached by the cvDirectPay tile and once from the direct-payment tile in the My Shop
 * category list. Each test signs a merchant in and drives the screens by clicks. It then plugs the
 * reader in through a headset broadcast, feeds the card's tracks and answers the PIN pad the
 * screen starts. The wrong PIN goes first and must leave the balance and the sales count
 * unchanged. The right PIN follows and must credit the amount and record one sale. Server state is
 * shared with the app, so every read of it is made while holding its lock.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import app.audio.AudioCapture;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/**
 * Jobs 11 and 12: a card read by the audio-jack reader pays the merchant, from Services' card
 * payment and from the My Shop list's direct-payment tile; the card processor refuses a wrong PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentJobsTest {

    /** A test card of the stand-in's data file, as the reader sends track 1 and track 2. */
    static final String TRACK = "B6011000000000012^KARIMI/AHMAD^3512101000000?;6011000000000012=35121010000?";

    /** Plugs the reader in and waits until the screen has set it up and started it. */
    static void plugReader(BooleanSupplier started) throws InterruptedException {
        // The signal list is static, so it outlives earlier plugs and tests; clearing it first
        // makes the reader start from an empty list.
        AudioCapture.signals.clear();
        // In the headset-plug broadcast, a state extra of 1 means plugged in and 0 means
        // unplugged, which is what makes the screen set up and start its reader.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Setting the reader up involves more than one main-looper turn, so the caller's
        // condition, not a single idle, decides when the reader is ready to take a swipe.
        idleUntil(started);
    }

    /** Unplugs the reader, which stops it listening. */
    static void unplugReader() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // One idle is enough here because nothing waits on a reply from the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the card; gives back the PIN pad the screen then starts. */
    static Intent swipe(Activity screen) throws InterruptedException {
        // The track text goes through the same capture path the jack uses, so the screen decodes
        // it and starts the PIN pad on its own.
        AudioCapture.feedTrack(TRACK);
        // peek only looks and leaves the intent queued, so the loop can poll without using it up;
        // the get on the next line then takes it off the queue.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pinPad = shadowOf(screen).getNextStartedActivity();
        assertEquals(PINActivity.class.getName(), pinPad.getComponent().getClassName());
        return pinPad;
    }

    /** Types the PIN on the pad and hands its result back to the screen that asked for it. */
    static void enterPin(Activity screen, Intent pinPad, String pin) {
        // The pad is built from the screen's own intent, so it carries the amount and card data
        // that the screen put in it.
        PINActivity pad = Robolectric.buildActivity(PINActivity.class, pinPad).setup().get();
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' turns each PIN character into the index of its button, for example
            // '4' into 4.
            pad.numButtons[digit - '0'].performClick();
        }
        // Robolectric does not route a finished activity's result back by itself, so the pad's
        // result code and data are handed to the screen that started it.
        shadowOf(screen).receiveResult(pinPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /**
     * Counts this user's transactions of type 2 at bank 57, which is the bank of the acquirer
     * account set up in the first test. The tests compare this count before and after the right
     * PIN.
     */
    static long sales(ServerState.User u) {
        // Server threads change the state while the app runs, so the stream is read under the same
        // lock they use.
        synchronized (TestMyApp.server.state()) {
            return TestMyApp.server.state().transactions.stream()
                    .filter(t -> t.userId == u.userId && t.type == 2 && t.bankId == 57).count();
        }
    }

    @Test
    public void servicesCardPaymentRefusesAWrongPinThenCreditsTheMerchant() throws Exception {
        ServerState.User u = signIn("0701100101", 10);
        synchronized (TestMyApp.server.state()) {
            // The merchant needs an account at bank 57 before card payments can be credited and
            // counted by sales.
            ServerState.Account acquirer = TestMyApp.server.state().addAccount(u);
            acquirer.bankId = 57;
            acquirer.accountNo = "570000101";
            acquirer.currencyId = 27;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cvDirectPay).performClick();
        DirectPayActivity amount = Robolectric.buildActivity(DirectPayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The checkout button is pressed only once the screen has loaded its bank accounts from
        // the server.
        idleUntil(() -> amount.areBankAccountsLoaded);
        // Pressing checkout with no digits typed must give only the invalid-amount toast and start
        // no screen.
        amount.checkoutButton.performClick();
        assertEquals(amount.getString(R.string.please_enter_a_valid_amount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(amount).getNextStartedActivity());
        // The digits 1, 5 and 0 make the amount 150, which the PIN pad must later carry as 150.0.
        for (int digit : new int[]{1, 5, 0}) {
            amount.digitButtons[digit].performClick();
        }
        amount.checkoutButton.performClick();
        SwipeWithCardActivity card = Robolectric.buildActivity(SwipeWithCardActivity.class,
                shadowOf(amount).getNextStartedActivity()).setup().get();
        // The card screen shows a receivable amount that starts with AFN 148.5 for the 150 typed.
        // The wait holds until that text appears, which shows the screen has finished its own
        // loading.
        idleUntil(() -> text(card, R.id.tvReceievableAmount).startsWith("AFN 148.5"));

        // All three conditions must hold before a swipe: the screen is idle, and its reader is
        // both playing and not busy.
        plugReader(() -> !card.busy && card.cardReader.isPlaying() && !card.cardReader.busy);
        Intent pinPad = swipe(card);
        assertEquals(150.0, pinPad.getDoubleExtra("amount", 0), 0.001);
        enterPin(card, pinPad, "9999");
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong PIN the balance is still the 10 given at sign-in, and no sale is
        // recorded.
        assertEquals(10, balance(u), 0.001);
        assertEquals(0, sales(u));

        // A second swipe is needed because the refused attempt used up the first PIN pad.
        enterPin(card, swipe(card), "1234");
        idleUntil(() -> "Card payment of 150.00 AFN received from KARIMI/AHMAD".equals(ShadowToast.getTextOfLatestToast()));
        // The balance goes from 10 to 160, that is the 10 at sign-in plus the 150 paid.
        assertEquals(160, balance(u), 0.001);
        assertEquals(1, sales(u));
        // After a successful payment the screen goes back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // Unplugging stops the reader so that it does not keep listening into the next test.
        unplugReader();
    }

    @Test
    public void myShopDirectPaymentTileRefusesAWrongPinThenCreditsTheMerchant() throws Exception {
        ServerState.User u = signIn("0701100102", 0);
        synchronized (TestMyApp.server.state()) {
            // The list shows the direct-payment tile at position 222, so the shop has more categories.
            for (int i = 0; i < 223; i++) {
                // The categories must be added under the user's merchantId, because that is the
                // shop the list shows.
                ServerState.Category c = TestMyApp.server.state().addCategory(u.merchantId);
                c.nameEn = "Shelf " + i;
                c.image = "shelf.png";
            }
        }
        MainActivity main = AddCategoryActivityTest.myShop();
        // shownCategories waits until 223 rows are listed; scrolling to position 222 then lets the
        // list bind that row before it is clicked.
        RecyclerView list = AddCategoryActivityTest.shownCategories(main, 223);
        list.scrollToPosition(222);
        row(list, 222).findViewById(R.id.clickableArea).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Clicking the tile at 222 must open DirectPaymentActivity rather than a category screen.
        assertEquals(DirectPaymentActivity.class.getName(), open.getComponent().getClassName());
        DirectPaymentActivity pay = Robolectric.buildActivity(DirectPaymentActivity.class, open).setup().get();
        for (int digit : new int[]{2, 0, 0}) {
            pay.numberButtons[digit].performClick();
        }

        // This screen reports its busy state with a field named processing instead of busy, so the
        // ready condition differs from the first test.
        plugReader(() -> !pay.processing && pay.cardReader.isPlaying() && !pay.cardReader.busy);
        enterPin(pay, swipe(pay), "4321");
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, balance(u), 0.001);
        // After a refused PIN the typed amount of 200 stays on the screen, so the payment can be
        // retried without typing it again.
        assertEquals("200", text(pay, R.id.tvAmount));

        enterPin(pay, swipe(pay), "1234");
        idleUntil(() -> "Card payment of 200.00 AFN received from KARIMI/AHMAD".equals(ShadowToast.getTextOfLatestToast()));
        // The merchant started at 0, so the 200 paid is the whole balance.
        assertEquals(200, balance(u), 0.001);
        assertEquals(1, sales(u));
        // After a successful payment the amount field is cleared.
        assertEquals("", text(pay, R.id.tvAmount));
        unplugReader();
    }
}
