/*
 * Walks through sign-up on one RegisterActivity built before each test, against the server held by
 * TestMyApp. A new phone is checked for duplicates, sent to verification, and then given a
 * security question and password. A registered phone is offered sign-in instead. Bad input is
 * refused with toasts before any request. checkPhone and fillQuestionPage type into the real views
 * and tap the real buttons, so the screen's own checks run. The last test shows that without the
 * phone-state permission a valid form only asks for it and sends nothing.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import af.hesab.app.merchant.firebase_auth.KickoffActivity;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import app.common.AuthPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Sign-up: the phone is checked and verified, then the security question and password register the user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The controller is kept so a test can pause, stop, restart and resume the same activity
     * instance around the verification screen.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void openSignUp() throws InterruptedException {
        // The permission is granted before setup so a valid sign-up goes ahead; the last test
        // denies it to see the request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = controller.get();
        Spinner questions = activity.findViewById(R.id.spQuestions);
        // Waits for the three security questions to load, because fillQuestionPage picks one by
        // item id.
        idleUntil(() -> questions.getAdapter().getCount() == 3);
    }

    /** Types the phone, taps verify and waits for the duplicate check's reply. */
    private void checkPhone(String typed) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(typed);
        activity.findViewById(R.id.btnVerfie).performClick();
        // The hidden progress bar marks the end of the duplicate check's request.
        idleUntil(() -> !activity.findViewById(R.id.progressBar).isShown());
    }

    /**
     * Selects the spinner row whose item id equals questionId, not its position; with no match the
     * selection stays as it was. Then it types the answer, password and confirmation and taps sign
     * up, so every validation runs.
     */
    private void fillQuestionPage(int questionId, String answer, String password, String confirm) {
        Spinner questions = activity.findViewById(R.id.spQuestions);
        for (int i = 0; i < questions.getAdapter().getCount(); i++) {
            if (questions.getAdapter().getItemId(i) == questionId) {
                questions.setSelection(i);
            }
        }
        ((EditText) activity.findViewById(R.id.etAnswer)).setText(answer);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.btnSignUp).performClick();
    }

    @Test
    public void newPhoneIsVerifiedThenRegisteredAndTheUserGoesOnToTheMerchantApplication() throws Exception {
        // The number is typed with its leading zero.
        checkPhone("0700100201");
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), verify.intent.getComponent().getClassName());
        // Verification receives the local form, so "0700100201" as typed arrives as "700100201".
        assertEquals("700100201", verify.intent.getStringExtra("extra_local_phone"));

        // The verification screen hands the number back as verified.
        controller.pause().stop();
        // The sign-up screen is paused and stopped before the verification screen is built, then
        // restarted and resumed after the result, as when one screen covers another.
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, verify.intent).setup().get();
        shadowOf(activity).receiveResult(verify.intent, shadowOf(kickoff).getResultCode(),
                shadowOf(kickoff).getResultIntent());
        controller.restart().resume();
        // Page 1 of the pager is the question and password page the verified number leads to.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        fillQuestionPage(2, "Kabul", "Abcdef1@", "Abcdef1@");
        // After registration the screen finishes and opens the merchant application form.
        idleUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyMerchantActivity.class.getName(), next.getComponent().getClassName());

        // The server looks users up by the local form of the phone.
        ServerState.User user = TestMyApp.server.userByPhone("700100201");
        assertNotNull(user);
        assertEquals(2, user.questionId);
        assertEquals("Kabul", user.answer);
        assertEquals("Abcdef1@", user.password);
        AuthPrefs prefs = AuthPrefs.getInstance(activity);
        // Sign-up also signs the user in: the stored token maps to a server user and the session
        // key equals the server's public key in Base64.
        assertTrue(prefs.isLoggedIn());
        assertNotNull(TestMyApp.server.state().userByToken(prefs.getSessionToken()));
        assertEquals(TestMyApp.server.crypto().publicKeyBase64(), prefs.getSessionKey());
    }

    @Test
    public void registeredPhoneOffersSignInInsteadOfVerification() throws Exception {
        // Direct changes to the server state lock the state object, as every helper in these tests
        // does.
        synchronized (TestMyApp.server.state()) {
            TestMyApp.server.state().addUser("700100202", "Abcdef1@", 1, "x");
        }
        // Typed without the leading zero, the number still matches the registered user.
        checkPhone("700100202");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSignIn).getVisibility());
        // A registered number shows the sign-in link and starts no verification.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.tvSignIn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foreignPhoneAndWeakOrUnmatchedPasswordsAreStoppedBeforeTheServer() throws Exception {
        ((EditText) activity.findViewById(R.id.etPhone)).setText("12");
        // Two digits are not an Afghan number, so a toast appears and no verification starts.
        activity.findViewById(R.id.btnVerfie).performClick();
        assertEquals(activity.getString(R.string.not_an_afghanistan_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Skips verification and goes straight to the question page with this phone.
        activity.setPhoneAndNext("700100203");
        // This password differs from the accepted "Abcdef1@" only by lacking a capital letter, and
        // it is refused with the password-rules message.
        fillQuestionPage(1, "x", "abcdef1@", "abcdef1@");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password must be at least 8"));
        fillQuestionPage(1, "x", "Abcdef1@", "Abcdef1#");
        assertEquals(activity.getString(R.string.password_confirm_is_same), ShadowToast.getTextOfLatestToast());
        // A trailing space makes the two entries differ, so the passwords are compared as typed,
        // not trimmed.
        fillQuestionPage(1, "x", "Abcdef1@ ", "Abcdef1@");
        assertEquals(activity.getString(R.string.password_confirm_is_same), ShadowToast.getTextOfLatestToast());
        // An answer of only a space counts as empty.
        fillQuestionPage(1, " ", "Abcdef1@", "Abcdef1@");
        assertEquals(activity.getString(R.string.enter_answer), ShadowToast.getTextOfLatestToast());
        // Without READ_PHONE_STATE the valid form only asks for it (request 5) and sends nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // This form passes every check, so the only thing left to stop it is the permission.
        fillQuestionPage(1, "x", "Abcdef1@", "Abcdef1@");
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Running the pending main-looper work shows that nothing finishes or registers after the
        // permission request.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(TestMyApp.server.userByPhone("700100203"));
    }
}
