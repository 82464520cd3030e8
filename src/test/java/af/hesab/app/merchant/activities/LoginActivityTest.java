/*
 * Drives LoginActivity through Robolectric against the server object held by TestMyApp. register
 * adds a user to the server state, and signIn builds the activity, types the phone and password
 * and clicks login. Each test then waits on the main looper with idleUntil before checking the
 * started intent, the latest toast and AuthPrefs. A correct password must leave a session token
 * that the server maps back to the user. A wrong password must leave the user signed out, and a
 * four-character password must never reach the server.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.widget.EditText;
import app.common.AuthPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Sign-in with phone and password; the session is stored and the welcome page routes the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static ServerState.User register(String phone, String password) {
        // Every test in these files changes the server state only inside a block synchronized on
        // that state object.
        synchronized (TestMyApp.server.state()) {
            // The stored phone has no leading 0, while the first test types "0700100301", so the
            // login must match the two forms.
            return TestMyApp.server.state().addUser(phone, password, 1, "x");
        }
    }

    private static LoginActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // Input checks run inside the click itself, as the short-password case reads its toast at
        // once; the server's answer only shows after idleUntil.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheSessionAndHandsOverToTheWelcomePageRouting() throws Exception {
        ServerState.User user = register("700100301", "Secret12");
        LoginActivity login = signIn("0700100301", "Secret12");
        // The activity finishing is the sign that login completed; the intent and prefs are only
        // read after that.
        idleUntil(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
        AuthPrefs prefs = AuthPrefs.getInstance(login);
        assertTrue(prefs.isLoggedIn());
        // The server resolves the stored token back to a user, and equality with the registered
        // user shows the token was issued for that account.
        assertEquals(user, TestMyApp.server.state().userByToken(prefs.getSessionToken()));
        assertEquals(TestMyApp.server.crypto().publicKeyBase64(), prefs.getSessionKey());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndShortOnesAreNotSent() throws Exception {
        register("700100302", "Secret12");
        LoginActivity login = signIn("700100302", "Secret13");
        // A failed login does not finish the activity, so the wait is on loginInProgress turning
        // false once the refusal is handled.
        idleUntil(() -> !login.loginInProgress);
        assertEquals("Phone number or password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AuthPrefs.getInstance(login).isLoggedIn());

        // Forgot password takes the typed phone along.
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        // The phone travels exactly as typed, without a leading 0 added.
        assertEquals("700100302", forgot.getStringExtra("phone"));

        // A four-character password is refused before any request, so loginInProgress never turns
        // true and no activity is started.
        LoginActivity shortPassword = signIn("700100302", "Sec1");
        assertEquals(login.getString(R.string.password_6_charachter_login), ShadowToast.getTextOfLatestToast());
        assertFalse(shortPassword.loginInProgress);
        assertNull(shadowOf(shortPassword).getNextStartedActivity());
    }
}
