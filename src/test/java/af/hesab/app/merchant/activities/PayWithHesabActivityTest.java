/*
 * Tests the back-press cancel on PayWithHesabActivity. open builds the screen with the extras
 * BasketPayClickListener passes: the QR code, the basket id and the total as text. leave presses
 * back and confirms the dialog that appears. A waiting basket ends with status 2, the toast
 * "Basket cancelled" and MainActivity started. A paid basket with status 1 keeps that status and
 * shows "Basket Not Cancelled".
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MainActivityTest.signIn;
import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.application.TestMyApp;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** The basket's wallet QR screen: cancelling a basket the customer has not paid. */
@RunWith(RobolectricTestRunner.class)
public class PayWithHesabActivityTest {

    /** The screen as BasketPayClickListener opens it for a basket the server holds. */
    static PayWithHesabActivity open(ServerState.Basket basket) {
        // The amount travels as a string, built by joining the total onto an empty string.
        Intent intent = new Intent().putExtra("qrcode", basket.qrCode).putExtra("basketId", basket.basketId)
                .putExtra("amount", "" + basket.totalPayable);
        return Robolectric.buildActivity(PayWithHesabActivity.class, intent).setup().get();
    }

    static void leave(PayWithHesabActivity screen) {
        // Back does not leave at once; it opens a dialog whose positive button confirms.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void leavingCancelsTheWaitingBasketButNotAPaidOne() throws InterruptedException {
        ServerState.User user = signIn("0705000001");
        ServerState.Basket waiting;
        ServerState.Basket paid;
        synchronized (TestMyApp.server.state()) {
            waiting = TestMyApp.server.state().addBasket(user.merchantId, user.userId);
            waiting.totalPayable = 200;
            paid = TestMyApp.server.state().addBasket(user.merchantId, user.userId);
            paid.totalPayable = 80;
            // This basket is set as already paid; the waiting one keeps the status addBasket gave
            // it.
            paid.status = 1;
        }
        PayWithHesabActivity screen = open(waiting);
        idleUntil(() -> screen.isLoaded);

        leave(screen);
        idleUntil(() -> "Basket cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The server's basket object is checked directly: a cancel sets its status to 2.
        assertEquals(2, waiting.status);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        PayWithHesabActivity other = open(paid);
        // The paid basket's screen is left without waiting for isLoaded, and the server refuses
        // the cancel.
        leave(other);
        idleUntil(() -> "Basket Not Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, paid.status);
    }
}
