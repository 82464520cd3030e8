/*
 * Each test drives activities under Robolectric and reads where they went from the shadow's
 * started-intent queue. Stored sign-in and merchant state is written straight into AuthPrefs to
 * choose a route. The splash test advances the looper clock before checking. The language tests
 * follow the restart intent each pick produces. The permission test delivers each grant by calling
 * onRequestPermissionsResult itself.
 */
package af.hesab.app.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.activities.ApplyMerchantActivity;
import af.hesab.app.merchant.activities.LauncherActivity;
import af.hesab.app.merchant.activities.LoginActivity;
import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.MerchantActivationActivity;
import af.hesab.app.merchant.activities.PermissionActivity;
import af.hesab.app.merchant.activities.RootCheckingActivityAndroid;
import af.hesab.app.merchant.activities.SignedInMerchant;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.common.AuthPrefs;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: splash, routing, language, permissions and the rooted-device screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The next screen the activity started, passing over the system's permission requests. */
    private static String next(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so every call uses up the
        // activity's queue; with the queue empty the result is null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AuthPrefs prefs() {
        return AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    private static LauncherActivity launchAndWait() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Nothing is started at once; the splash moves on only after time passes on the main
        // looper.
        assertNull(next(splash));
        // Ten seconds of main-looper clock lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return splash;
    }

    @Test
    public void newUserGetsSplashThenWelcomeSlidesAndTheLanguageDialogOnce() {
        // With fresh preferences the splash leads to the welcome page.
        assertEquals(WelcomePageActivity.class.getName(), next(launchAndWait()));

        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // The welcome pager holds three slides.
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.pagerWelcomePage)).getAdapter().getCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // A second welcome page must not show a new dialog, so the latest dialog is still the
        // dismissed one; the language dialog appears only on the first visit.
        Robolectric.buildActivity(WelcomePageActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private static String routeOf(int merchantId, int active, int signupStep) {
        prefs().setLoggedIn(true);
        prefs().setMerchantId(merchantId);
        prefs().setMerchantActive(active);
        prefs().setMerchantSignupProcess(signupStep);
        // Only create is run: the redirect for a signed-in user already happens there and finishes
        // the page.
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).create().get();
        assertTrue(welcome.isFinishing());
        return next(welcome);
    }

    @Test
    public void signedInUserGoesWhereTheStoredMerchantStateSays() {
        // Worked cases: merchant 7, active, step 3 goes to MainActivity; inactive at step 2 goes
        // to activation; inactive at step 1 goes to ApplyMerchantActivity; merchant id 0 goes to
        // ApplyMerchantActivity even though active is 1.
        assertEquals(MainActivity.class.getName(), routeOf(7, 1, 3));
        assertEquals(MerchantActivationActivity.class.getName(), routeOf(7, 0, 2));
        assertEquals(ApplyMerchantActivity.class.getName(), routeOf(7, 0, 1));
        assertEquals(ApplyMerchantActivity.class.getName(), routeOf(0, 1, 2));
    }

    /** Picks the language at this position in the welcome page's dialog and opens the page it restarts. */
    private static WelcomePageActivity pickLanguage(WelcomePageActivity page, int position) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // On a first visit the dialog is already open; otherwise tapping tvLanguage opens it.
        if (latest == null || !latest.isShowing()) {
            page.findViewById(R.id.tvLanguage).performClick();
        }
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the row with the adapter's own view for it; in these tests 0 is English, 1 Dari
        // and 2 Pashto.
        languages.performItemClick(languages.getAdapter().getView(position, null, languages), position, position);
        // Picking a language restarts the welcome page, and the new page is built from that
        // restart intent, so the new configuration applies.
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomePageActivity.class, restart).setup().get();
    }

    private static void assertShows(Activity page, String language, int direction, String login, String title) {
        // Checks the locale's language code, the window's layout direction, the login button text
        // and one slide title.
        assertEquals(language, page.getResources().getConfiguration().locale.getLanguage());
        assertEquals(direction, page.getWindow().getDecorView().getLayoutDirection());
        assertEquals(login, ((TextView) page.findViewById(R.id.btnLogin)).getText().toString());
        assertTrue(SignedInMerchant.texts(page.getWindow().getDecorView()).contains(title));
    }

    @Test
    public void pickingDariOrPashtoRestartsTheWelcomePageRightToLeftInThatLanguage() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        WelcomePageActivity dari = pickLanguage(welcome, 1);
        assertEquals(MyApp.langDari, prefs().getLanguage());
        assertShows(dari, "fa", View.LAYOUT_DIRECTION_RTL, "ورود", "پرداخت کنید و پول دریافت کنید");

        dari.findViewById(R.id.tvLanguage).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reopened dialog marks the language now stored, Dari's row 1.
        assertEquals(1, again.getListView().getCheckedItemPosition());
        WelcomePageActivity pashto = pickLanguage(dari, 2);
        assertShows(pashto, "ps", View.LAYOUT_DIRECTION_RTL, "ننوتل", "تادیه وکړئ او پیسې ترلاسه کړئ");

        WelcomePageActivity english = pickLanguage(pashto, 0);
        assertShows(english, "en", View.LAYOUT_DIRECTION_LTR, "Login", "Pay and get paid");
    }

    @Test
    public void theMainScreenShowsTheLanguageChosenBeforeSignIn() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        pickLanguage(welcome, 1);
        // The language is chosen before signing in, and the main screen still shows it in Dari,
        // right to left.
        SignedInMerchant.signIn("700111222", 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        assertTrue(SignedInMerchant.texts(main.getWindow().getDecorView()).contains("دوکان من"));
    }

    @Test
    public void firstLoginAsksTheThreePermissionsThenSignsInAndLaterRunsSkipThem() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        welcome.findViewById(R.id.btnLogin).performClick();
        // On a first login the button leads to PermissionActivity instead of LoginActivity.
        Intent permissionIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permissionIntent.getComponent().getClassName());

        PermissionActivity permissions =
                Robolectric.buildActivity(PermissionActivity.class, permissionIntent).setup().get();
        int[] buttons = {R.id.btnReadPhoneStatePerm, R.id.btnWriteStoragePerm, R.id.btnMicrophonePerm};
        for (int i = 0; i < buttons.length; i++) {
            // No screen is started while any of the three permissions is still missing.
            assertNull(next(permissions));
            permissions.findViewById(buttons[i]).performClick();
            // The buttons ask in the order of MyApp.permissionNames.
            String asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0];
            assertEquals(MyApp.permissionNames[i], asked);
            // The grant is recorded on the shadow application, and the result callback is then
            // called directly with PERMISSION_GRANTED and the matching request code.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            permissions.onRequestPermissionsResult(PermissionActivity.requestCodes[i], new String[]{asked},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // After the third grant the permission screen starts LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), next(permissions));
        assertTrue(permissions.isFinishing());

        // With all three granted, a later welcome page goes straight to LoginActivity.
        WelcomePageActivity later = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        later.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(later));
    }

    @Test
    public void rootedDeviceGetsOnlyTheCloseAppScreen() {
        // Build tags that contain test-keys make the device count as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        LauncherActivity splash = launchAndWait();
        // Read with the shadow directly, because launchAndWait's next call has already taken only
        // the empty queue before the delay.
        Intent rootIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootCheckingActivityAndroid.class.getName(), rootIntent.getComponent().getClassName());

        RootCheckingActivityAndroid closeApp =
                Robolectric.buildActivity(RootCheckingActivityAndroid.class, rootIntent).setup().get();
        // The close button finishes the rooted-device screen.
        closeApp.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(closeApp.isFinishing());
    }
}
