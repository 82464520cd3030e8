/*
 * Drives the security question, profile, password change and language screens under Robolectric,
 * checking both what each screen shows and what the server keeps. Most tests sign in with
 * SettingsJobsTest's helpers. The user object signIn returns is the record the server state holds,
 * so reading its fields after an await shows what the screen actually sent. Server replies arrive
 * on the main looper, so each step that waits on the network goes through await. The results of
 * screens started for a result are relayed back by hand with receiveResult.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SettingsJobsTest.await;
import static af.hesab.app.merchant.activities.SettingsJobsTest.enterPassword;
import static af.hesab.app.merchant.activities.SettingsJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import app.common.AuthPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Profile, security question and language jobs of the settings area. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void changeSecurityQuestionAfterThePasswordCheck() throws Exception {
        ServerState.User u = signIn("0701110306");
        ActivityController<ChangeSecurityQuestionActivity> controller =
                Robolectric.buildActivity(ChangeSecurityQuestionActivity.class).setup();
        // "secret1" is the password signIn registered, so this check is meant to pass.
        enterPassword(controller.get(), "secret1");
        // The spinner steps below need both the passed check and the loaded question list; at
        // least three entries make the last index 2 or more.
        await(() -> controller.get().isAuthenticated && controller.get().questionAdapter != null
                && controller.get().questionAdapter.getCount() >= 3);
        // a turn of the screen keeps the checked password for the update
        ChangeSecurityQuestionActivity screen = controller.recreate().get();
        // The question is picked by position, for example index 2 of three entries. The check
        // below compares the adapter's item id at that index, so the test does not depend on which
        // ids the server hands out.
        int last = screen.questionAdapter.getCount() - 1;
        screen.questionSpinner.setSelection(last);
        screen.answerField.setText("Herat");
        screen.updateButton.performClick();
        // The screen finishes only after the update is accepted, so waiting on isFinishing waits
        // for the server's reply.
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.security_question_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.questionAdapter.getItemId(last), u.questionId);
        assertEquals("Herat", u.answer);
    }

    @Test
    public void profileLoadsTheServerValuesAndSavesAnEditedName() throws Exception {
        ServerState.User u = signIn("0701110307");
        // These fields are set on the server record before the screen opens, so the screen can
        // only show them by loading them.
        u.name = "Ahmad";
        u.lastName = "Karimi";
        u.gender = 1;
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The name field is filled only after the load, so the wait needs both conditions.
        await(() -> screen.isLoaded && "Ahmad".equals(screen.nameEditText.getText().toString()));
        assertEquals("Karimi", screen.lastNameEditText.getText().toString());

        // Only the started intent is checked here; ServedImagesTest decodes the code the full view
        // shows.
        screen.qrCodeButton.performClick();
        assertEquals(QrCodeFullViewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An empty name is refused with a toast before anything is saved.
        screen.nameEditText.setText("");
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.enter_your_name), ShadowToast.getTextOfLatestToast());

        screen.nameEditText.setText("Mahmood");
        screen.saveButton.performClick();
        // A successful save ends with the screen finishing and returning RESULT_OK.
        await(screen::isFinishing);
        assertEquals("Mahmood", u.name);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void changePasswordVerifiesThePhoneThenStoresTheNewPassword() throws Exception {
        ServerState.User u = signIn("0701110309");
        // This is the same extra the security settings row for account settings sets. It takes the
        // screen into the password change path.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity.class)
                .putExtra("CHANGEPASSWORD", true);
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class, open).setup().get();
        enterPassword(screen, "secret1");
        await(() -> screen.isAuthenticated);

        // Reset starts the phone verification for a result. The verification activity is built
        // from that very intent, and its result is relayed back, because nothing passes results
        // between these two test-built activities.
        screen.resetButton.performClick();
        Intent verify = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity kickoff = Robolectric.buildActivity(
                af.hesab.app.merchant.firebase_auth.KickoffActivity.class, verify).create().get();
        shadowOf(screen).receiveResult(verify, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        // The reset form starts only after the verification result is handled, so peek waits for
        // it without taking it off the queue.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent reset = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity form = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        form.etPassword.setText("newSecret9");
        form.etConfirmPassword.setText("newSecret9");
        form.btnUpdate.performClick();
        // Relaying the form's result makes the account screen send the new password; the server
        // record changes first, then the toast appears.
        shadowOf(screen).receiveResult(reset, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        await(() -> "newSecret9".equals(u.password));
        await(() -> screen.getString(R.string.password_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickingPashtoStoresItAndRestartsAtTheWelcomePage() {
        // No sign-in is needed, because the choice is stored in local preferences.
        LanguageSwitcherActivity screen = Robolectric.buildActivity(LanguageSwitcherActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvLanguages);
        // The first row starts out checked.
        assertEquals(0, list.getCheckedItemPosition());
        // Clicks the third row, with position and id both 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(MyApp.langPashto, AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).getLanguage());
        // Picking a language restarts the app at the welcome page and closes this screen.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
