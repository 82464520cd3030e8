/*
 * Covers the forgot-password flow. The user enters a phone, the phone is verified through
 * KickoffActivity, and the user picks a reset option. With the security question, a right answer
 * opens ResetPasswordActivity and the new password reaches the server user. With an e-mail on
 * file, the user can instead ask for a reset mail. Helpers keep the ForgotPasswordActivity
 * controller in fields, because each test moves one activity through these steps in order:
 * continueWithPhone, then verifyPhone, then answer. Failing cases must leave the old password in
 * place, and the form test checks the length and confirmation rules for a new password.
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
import af.hesab.app.merchant.firebase_auth.KickoffActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import app.merchant.ui.ResetEmailFragment;
import app.merchant.ui.ResetOptionFragment;
import app.merchant.ui.SecurityQuestionFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Forgot password: phone, phone verification, then a new password by security question, or a reset e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /**
     * The controller is kept so that verifyPhone can move the activity through its lifecycle while
     * the verification screen covers it.
     */
    private ActivityController<ForgotPasswordActivity> controller;
    private ForgotPasswordActivity activity;

    /**
     * The user's security question is 3 and the answer is Herat, which is what the answer tests
     * rely on.
     */
    private static ServerState.User register(String phone, String email) {
        synchronized (TestMyApp.server.state()) {
            ServerState.User user = TestMyApp.server.state().addUser(phone, "Old12345", 3, "Herat");
            // With an empty e-mail, the options page hides the e-mail choice.
            user.email = email;
            return user;
        }
    }

    /** Opens the screen as the sign-in form does (with the typed phone) and taps continue. */
    private void continueWithPhone(String phone) throws InterruptedException {
        Intent intent = new Intent().putExtra("phone", phone);
        controller = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup();
        activity = controller.get();
        activity.findViewById(R.id.btnContinue).performClick();
        // The tap sends a request to the server; the screen is ready for the next step once
        // requestInProgress turns false.
        idleUntil(() -> !activity.requestInProgress);
    }

    /** The verification screen the activity started hands the number back as verified. */
    private void verifyPhone() {
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), verify.intent.getComponent().getClassName());
        // The activity is paused and stopped while KickoffActivity runs, as when another screen
        // covers it, and it is restarted and resumed only after its result has been delivered.
        controller.pause().stop();
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, verify.intent).setup().get();
        shadowOf(activity).receiveResult(verify.intent, shadowOf(kickoff).getResultCode(),
                shadowOf(kickoff).getResultIntent());
        controller.restart().resume();
        // Once the phone is verified, the pager must have moved to page 1, the reset options.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    private SecurityQuestionFragment answer(int questionId, String answer) throws InterruptedException {
        ((ResetOptionFragment) activity.fragments.get(1)).nextButton.performClick();
        SecurityQuestionFragment page = (SecurityQuestionFragment) activity.fragments.get(2);
        Spinner questions = page.questionSpinner;
        idleUntil(() -> questions.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // The spinner items are matched by item id, not by position, so the question is chosen
            // whatever order the server lists them in. If no id matches, the selection stays where
            // it was.
            if (questions.getAdapter().getItemId(i) == questionId) {
                questions.setSelection(i);
            }
        }
        page.answerInput.setText(answer);
        page.resetButton.performClick();
        // The answer is checked on the server, so the wait holds until that request has finished.
        idleUntil(() -> !activity.requestInProgress);
        return page;
    }

    @Test
    public void rightSecurityAnswerLeadsToANewPasswordOnTheServer() throws Exception {
        ServerState.User user = register("700100401", "");
        continueWithPhone("700100401");
        verifyPhone();
        // Without an e-mail on file only the security question is offered.
        ResetOptionFragment options = (ResetOptionFragment) activity.fragments.get(1);
        assertEquals(View.GONE, options.emailOption.getVisibility());
        assertTrue(options.securityQuestionOption.isChecked());

        // The user was registered with question 3 and the answer Herat. Answering herat in lower
        // case is expected to pass, so the comparison must ignore case.
        answer(3, "herat");
        // The clock is moved on by 1010 ms so that any delayed work, such as starting the reset
        // form, has run before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1010));
        ShadowActivity.IntentForResult reset = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResetPasswordActivity.class.getName(), reset.intent.getComponent().getClassName());

        ResetPasswordActivity form = Robolectric.buildActivity(ResetPasswordActivity.class, reset.intent).setup().get();
        ((EditText) form.findViewById(R.id.etPassword)).setText("New12345");
        ((EditText) form.findViewById(R.id.etConfirmPassword)).setText("New12345");
        form.findViewById(R.id.btnUpdate).performClick();
        // When both fields match and are long enough, the form finishes at once.
        assertTrue(form.isFinishing());
        shadowOf(activity).receiveResult(reset.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The forgot-password screen ends only after it has received the form's result.
        idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.password_update), ShadowToast.getTextOfLatestToast());
        // user is the object held in the server state, so the new password shows in it directly.
        assertEquals("New12345", user.password);
    }

    @Test
    public void knownEmailIsOfferedAndTheResetMailIsRequested() throws Exception {
        register("700100402", "owner@shop.af");
        continueWithPhone("700100402");
        verifyPhone();
        ResetOptionFragment options = (ResetOptionFragment) activity.fragments.get(1);
        assertEquals(View.VISIBLE, options.emailOption.getVisibility());
        options.emailOption.setChecked(true);
        options.nextButton.performClick();
        // Choosing e-mail skips the security-question page and goes to page 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        ResetEmailFragment page = (ResetEmailFragment) activity.fragments.get(3);
        assertEquals("own**@shop.af", page.emailText.getText().toString());
        page.resetButton.performClick();
        idleUntil(activity::isFinishing);
    }

    @Test
    public void unknownPhoneAndWrongAnswerStopTheReset() throws Exception {
        // No user was registered for this phone, so the screen shows a toast and starts no
        // verification.
        continueWithPhone("700100499");
        assertEquals(activity.getString(R.string.no_user_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ServerState.User user = register("700100403", "");
        continueWithPhone("700100403");
        verifyPhone();
        // The answer is right, but the question is 1 rather than the user's 3, so the pair must be
        // refused.
        answer(1, "Herat");
        assertEquals(activity.getString(R.string.incorrect_to_question_or_answer), ShadowToast.getTextOfLatestToast());
        // The clock is moved on here too, so that a reset form started after a delay would be
        // caught by the assertNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1010));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Old12345", user.password);
    }

    @Test
    public void newPasswordMustBeSixCharactersAndConfirmed() {
        ResetPasswordActivity form = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText password = form.findViewById(R.id.etPassword);
        EditText confirm = form.findViewById(R.id.etConfirmPassword);
        // Ab1 has only 3 characters, so the six-character rule is broken and its toast is shown.
        password.setText("Ab1");
        form.findViewById(R.id.btnUpdate).performClick();
        assertEquals(form.getString(R.string.password_6_charachter), ShadowToast.getTextOfLatestToast());
        password.setText("Abc123");
        // Passwords of the right length that do not match give the confirmation toast, and the
        // form stays open.
        confirm.setText("Abc124");
        form.findViewById(R.id.btnUpdate).performClick();
        assertEquals(form.getString(R.string.password_confirm_same), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.btnCancel).performClick();
        // Cancel sets RESULT_CANCELED, so the forgot-password flow that started the form would get
        // no new password.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }
}
