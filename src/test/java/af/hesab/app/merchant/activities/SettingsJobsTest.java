/*
 * Holds the shared helpers the other tests import, plus tests of the settings hubs and the
 * password-guarded e-mail change and deactivation. await idles the main looper until a condition
 * holds or ten seconds pass. signIn adds a user on the server and logs in through LoginActivity.
 * enterPassword fills and confirms the check-password dialog. tapRow sends a real down and up
 * gesture to a list row. The guarded screens need the password check before their action, and the
 * tests show a recreated screen keeps it.
 */
package af.hesab.app.merchant.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import app.common.AuthPrefs;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Settings hubs and the password-guarded account jobs (change e-mail, deactivate). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Idles the main looper until the condition holds (Volley replies arrive there); 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets replies from other threads be posted to the looper before the next
            // idle.
            Thread.sleep(10);
        }
        // A last idle and check make a condition that never held fail with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A registered user signed in through LoginActivity's own request; returns the server's user. */
    public static ServerState.User signIn(String phone) throws InterruptedException {
        ServerState.User u;
        synchronized (TestMyApp.server.state()) {
            // Every signed-in user has the password "secret1", which the tests type into the
            // password dialogs.
            u = TestMyApp.server.state().addUser(phone, "secret1", 1, "blue");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logs in through the login screen's own request path rather than writing the preferences
        // directly.
        login.performLogin(phone, "secret1");
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        await(prefs::isLoggedIn);
        // The signed-in user id must match the server's record.
        assertEquals(u.userId, prefs.getUserId());
        // The loop takes started intents until none are left, so later next-started checks see
        // only intents from the screen under test.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the welcome page finishLogin opened is not the screen under test
        }
        return u;
    }

    /** Taps a row of the list the way a finger does (RecyclerItemTouchListener reads gestures). */
    static void tapRow(RecyclerView list, int position) {
        // The row must be laid out; for an unshown position this is null and the next line throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the centre of the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart and sharing down time t, read as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns the class name of the next started activity; it throws when nothing was started.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Types the password into the check-password dialog the screen opened and confirms it. */
    static void enterPassword(android.support.v7.app.AppCompatActivity a, String password) {
        // Idling runs the pending fragment commit, so the "checkPassword" dialog can be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("checkPassword");
        ((EditText) f.getDialog().findViewById(R.id.etcheckpassword)).setText(password);
        f.getDialog().findViewById(R.id.btnUpdate).performClick();
    }

    @Test
    public void settingsAndSecurityRowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rvSettings);
        Class<?>[] targets = {NotificationsSettingsActivity.class, LanguageSwitcherActivity.class,
                SecuritySettingsActivity.class};
        // Settings rows 0 to 2 open their screens in this order.
        for (int i = 0; i < targets.length; i++) {
            tapRow(rows, i);
            assertEquals(targets[i].getName(), next(settings));
        }
        SecuritySettingsActivity security = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
        rows = security.findViewById(R.id.rvSecuritySettings);
        Class<?>[] secTargets = {ChangeEmailActivity.class, ChangeSecurityQuestionActivity.class,
                AccountSettingsActivity.class, DeactivateActivity.class};
        // Security rows 0 to 3 open e-mail, question, account and deactivation screens in order.
        for (int i = 0; i < secTargets.length; i++) {
            tapRow(rows, i);
            android.content.Intent started = shadowOf(security).getNextStartedActivity();
            assertEquals(secTargets[i].getName(), started.getComponent().getClassName());
            // Only the account row, index 2, asks for the password change path.
            if (i == 2) {
                assertTrue(started.getBooleanExtra("CHANGEPASSWORD", false));
            }
        }
    }

    @Test
    public void changeEmailAsksThePasswordThenStoresTheNewAddress() throws Exception {
        ServerState.User u = signIn("0701110301");
        ActivityController<ChangeEmailActivity> controller =
                Robolectric.buildActivity(ChangeEmailActivity.class).setup();
        ChangeEmailActivity first = controller.get();
        // A wrong password first: the check ends without authenticating.
        enterPassword(first, "wrong");
        await(() -> !first.isAuthenticating);
        assertFalse(first.isAuthenticated);

        first.isAuthenticating = false;
        // The dialog is shown again for a second attempt with the right password.
        first.showPasswordDialog();
        enterPassword(first, "secret1");
        await(() -> first.isAuthenticated);
        // a turn of the screen keeps the checked password for the update
        ChangeEmailActivity screen = controller.recreate().get();

        // An invalid address is refused with a toast before any request.
        screen.newEmailField.setText("not-an-email");
        screen.updateButton.performClick();
        assertEquals(screen.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());

        screen.newEmailField.setText("shop@example.com");
        screen.updateButton.performClick();
        // The screen finishes once the server accepts the new address.
        await(screen::isFinishing);
        assertEquals("shop@example.com", u.email);
        assertEquals("E-mail changed to shop@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deactivateChecksThePasswordThenEndsTheAccount() throws Exception {
        ServerState.User u = signIn("0701110302");
        ActivityController<DeactivateActivity> controller =
                Robolectric.buildActivity(DeactivateActivity.class).setup();
        enterPassword(controller.get(), "secret1");
        await(() -> controller.get().isAuthenticated);
        // The recreated screen keeps the passed check, so deactivation is tapped on the new
        // instance without a new password.
        DeactivateActivity screen = controller.recreate().get();

        screen.findViewById(R.id.btnDeactivateAccount).performClick();
        // Waits for the server flag first, then for the screen to start the login page.
        await(() -> u.deactivated);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(screen));
        synchronized (TestMyApp.server.state()) {
            // No session on the server still maps to this user's id.
            assertFalse(TestMyApp.server.state().sessions.containsValue(u.userId));
        }
        assertEquals(screen.getString(R.string.Successfully_deactivated_your_account),
                ShadowToast.getTextOfLatestToast());
    }
}
