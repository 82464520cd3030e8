/*
 * Tests FCMService and FCMRegistrationService under Robolectric. A push is built as a
 * messaging-event intent and handed to a freshly started service. The NotificationManager shadow
 * then counts the posted notifications, and AuthPrefs shows whether the user is still signed in.
 * Registration is run twice, before and after sign-in, to show that the token is only stored and
 * sent once a session exists.
 */
package af.hesab.app.merchant.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.activities.SettingsJobsTest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.common.AuthPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerState;

/** Jobs 36-37: the token reaches the server for a signed-in user; a push for that user is shown, one for another user is dropped, 111 signs out. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private static void push(String type, int uid) {
        // The "type" and "uid" extras carry the push's data. The gcm.notification keys add a title
        // and body to show.
        Intent i = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", type).putExtra("uid", "" + uid)
                .putExtra("gcm.notification.title", "Hesab").putExtra("gcm.notification.body", "Hello");
        // startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(FCMService.class, i).create().startCommand(0, 1);
        // Runs what the service posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesForThisUserShowAndType111SignsOut() throws Exception {
        int me = SettingsJobsTest.signIn("0701110303").userId;
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A uid 1000 above the signed-in user's belongs to someone else, so nothing is shown.
        push("5", me + 1000);
        assertEquals(0, shadowOf(nm).size());
        push("5", me);
        assertEquals(1, shadowOf(nm).size());
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLoggedIn());
        // Type 111 still posts its notification (the count goes from 1 to 2) and also signs the
        // user out.
        push("111", me);
        assertEquals(2, shadowOf(nm).size());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void registrationSendsTheTokenOnlyWhenSignedIn() throws Exception {
        // The token is read first so it can be compared with what reaches the server.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildIntentService(FCMRegistrationService.class).create().get().onHandleIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Without a session, the stored FCM token stays empty.
        assertEquals("", AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).getFcmToken());

        ServerState.User u = SettingsJobsTest.signIn("0701110308");
        Robolectric.buildIntentService(FCMRegistrationService.class).create().get().onHandleIntent(new Intent());
        // After sign-in, the same token must reach both the server's user record and AuthPrefs.
        SettingsJobsTest.await(() -> token.equals(u.fcmToken));
        assertEquals(token, AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).getFcmToken());
    }
}
