/*
 * Exercises MerchantActivationActivity for a merchant awaiting approval. pending signs in through
 * LinkMerchantAccountActivityTest.signIn and adds a merchant to the server state. It then marks
 * the merchant inactive in prefs at signup step 2, opens the screen and waits until the screen
 * shows the merchant's QR number. refreshTo sets a status on the server by phone, clicks refresh,
 * and reports the class of any activity that was started. Status 1 leads to MainActivity, status 2
 * stays on the screen with the rejection text, and status 3 leads to ApplyMerchantActivity.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.LinkMerchantAccountActivityTest.idleUntil;
import static af.hesab.app.merchant.activities.LinkMerchantAccountActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.os.Looper;
import app.common.AuthPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerState;

/** Job 14: a merchant whose application is pending waits for the operator's decision. */
@RunWith(RobolectricTestRunner.class)
public class MerchantActivationActivityTest {

    static MerchantActivationActivity pending(String phone) throws InterruptedException {
        ServerState.User u = signIn(phone);
        ServerState.Merchant m;
        synchronized (TestMyApp.server.state()) {
            m = TestMyApp.server.state().addMerchant(u);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setMerchantId(m.merchantId);
        prefs.setMerchantActive(0);
        prefs.setMerchantSignupProcess(2);
        MerchantActivationActivity a = Robolectric.buildActivity(MerchantActivationActivity.class).setup().get();
        // The number is turned into text so it can be compared with the label's contents.
        String qr = "" + m.qrNumber;
        // The QR number only appears once the server's reply is handled, so the test waits for it
        // before checking that the screen stays open.
        idleUntil(() -> a.qrNumberText.getText().toString().equals(qr));
        assertFalse(a.isFinishing());
        return a;
    }

    /** Taps refresh after the operator set the status; the screen the user is sent to, if any. */
    static String refreshTo(MerchantActivationActivity a, int status) throws InterruptedException {
        // The server finds the merchant by the session's phone, so the status applies to the user
        // signed in by pending.
        TestMyApp.server.setMerchantStatus(a.session.getUserPhone(), status);
        a.findViewById(R.id.llRefreshState).performClick();
        // The session's merchantActive mirrors the server status once the refresh reply is
        // handled.
        idleUntil(() -> a.session.getMerchantActive() == status);
        // A further idle lets work posted after the status is saved run, so a screen it starts is
        // seen by getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        // null means the refresh left the user on this screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pendingMerchantSeesTheQrNumberAndOpensTheMainScreenOnceActivated() throws Exception {
        MerchantActivationActivity a = pending("0702200021");
        assertEquals(MainActivity.class.getName(), refreshTo(a, 1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void rejectedApplicationIsShownAndADeletedOneGoesBackToApplying() throws Exception {
        MerchantActivationActivity a = pending("0702200022");
        // A rejection starts no activity; the screen only changes its status text.
        assertNull(refreshTo(a, 2));
        assertEquals(a.getString(R.string.request_has_been_rejected), a.statusText.getText().toString());
        assertFalse(a.isFinishing());

        // The same screen is refreshed again, and status 3 sends the user back to applying.
        assertEquals(ApplyMerchantActivity.class.getName(), refreshTo(a, 3));
    }
}
