package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SettingsJobsTest.await;
import static af.hesab.app.merchant.activities.SettingsJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import server.ServerState;

/** Notification preferences, the information pages, FAQ, tutorials and the support report. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    @Test
    public void notificationSwitchesShowTheServerPreferencesAndSaveChanges() throws Exception {
        // Each test signs in with its own phone number. The returned user's prefs map is what the
        // later awaits poll to see the saved switches.
        ServerState.User u = signIn("0701110304");
        NotificationsSettingsActivity screen = Robolectric.buildActivity(NotificationsSettingsActivity.class)
                .setup().get();
        // Waits for both the load flag and the ads-email switch. The check below must not run
        // against switches that have not yet been set from the reply.
        await(() -> screen.isSettingsLoaded && screen.adsEmailSwitch.isChecked());
        assertTrue(screen.transactionSmsSwitch.isChecked());

        // Flipping the SMS switch and pressing update sends the change. The await then polls the
        // user's stored "transSMS" value until it turns false.
        screen.transactionSmsSwitch.performClick();
        screen.updateButton.performClick();
        await(() -> !u.prefs.get("transSMS").getAsBoolean());
        // The ads-email preference was not touched, so it must still be true after the update.
        assertTrue(u.prefs.get("addsEmail").getAsBoolean());
        // The toast is awaited rather than asserted at once, because it only appears after the
        // reply is handled on the main looper.
        await(() -> screen.getString(R.string.setting_notif_changed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutUsShowsTheServerText() throws Exception {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.wbAboutUs);
        ShadowWebView shadow = shadowOf(web);
        // The shadow records what was passed to loadData. The page is Base64 in that record, so it
        // is decoded as UTF-8 before the server's text is searched for.
        await(() -> shadow.getLastLoadData() != null);
        String html = new String(Base64.decode(shadow.getLastLoadData().data, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(html, html.contains("This merchant app lets shops take payments."));
    }

    @Test
    public void faqListsTheQuestionsAndOpensOne() throws Exception {
        FAQ_Activity screen = Robolectric.buildActivity(FAQ_Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvFaqlinks);
        // Waits for exactly one FAQ entry, both in the adapter and as a laid-out child. This way
        // the row exists on screen before it is tapped.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1);
        SettingsJobsTest.tapRow(list, 0);
        // The tap only records the intent it would start. The detail page is then built from that
        // same intent to check the question it shows.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaqDetailLinks.class.getName(), detail.getComponent().getClassName());
        FaqDetailLinks page = Robolectric.buildActivity(FaqDetailLinks.class, detail).setup().get();
        assertEquals("How do I link a bank account?",
                ((android.widget.TextView) page.findViewById(R.id.tvDetailQuestionFaqs)).getText().toString());
    }

    @Test
    public void tutorialsListTheVideosAndOpenOneInYoutube() throws Exception {
        Tutorials_Activity screen = Robolectric.buildActivity(Tutorials_Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.videolinks);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1);
        SettingsJobsTest.tapRow(list, 0);
        Intent video = shadowOf(screen).getNextStartedActivity();
        // The tutorial opens as an ACTION_VIEW intent whose URI uses the vnd.youtube scheme
        // followed by the entry the server listed.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:getStarted1", video.getDataString());
    }

    @Test
    public void anAdminNotificationOpensAsAReadOnlyMessage() {
        // No server call here: the notification reaches the screen only as an intent extra.
        af.hesab.app.merchant.model.Notification n = new af.hesab.app.merchant.model.Notification();
        n.setContent("Your terminal will be updated tonight");
        n.setCreatedAt(System.currentTimeMillis() / 1000);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SupportChatActivity1.class)
                .putExtra("notification", n);
        SupportChatActivity1 screen = Robolectric.buildActivity(SupportChatActivity1.class, open).setup().get();
        // The send area is hidden, so an admin notification can only be read, not answered.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.sendNotificationlayout).getVisibility());
        RecyclerView list = screen.findViewById(R.id.rvMsgChats);
        assertEquals("Your terminal will be updated tonight",
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvChatMsg)).getText().toString());
    }

    @Test
    public void supportReportNeedsTextAndATypeThenReachesTheServer() throws Exception {
        ServerState.User u = signIn("0701110305");
        CustomerSupportActivity screen = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        // Waits until the spinner holds its three report types before trying to send.
        await(() -> screen.reportSpinner.getAdapter() != null && screen.reportSpinner.getAdapter().getCount() == 3);

        // Sending with no text and no type only shows the fill-the-form toast.
        shadowOf(screen).clickMenuItem(R.id.sendReport);
        assertEquals(screen.getString(R.string.please_fill_the_form), ShadowToast.getTextOfLatestToast());

        // Spinner position 1 shows up as reportid 2 in the server's record checked below.
        screen.reportSpinner.setSelection(1);
        screen.messageField.setText("Card reader does not answer");
        shadowOf(screen).clickMenuItem(R.id.sendReport);
        await(() -> "Your report has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // Scans every stored report for this user's id, and the last match wins. If nothing
        // matches, sent stays null and the next assertion throws a NullPointerException.
        JsonObject sent = null;
        synchronized (TestMyApp.server.state()) {
            for (JsonObject r : TestMyApp.server.state().reports) {
                if (r.get("userid").getAsInt() == u.userId) {
                    sent = r;
                }
            }
        }
        assertEquals("Card reader does not answer", sent.get("reporttext").getAsString());
        assertEquals(2, sent.get("reportid").getAsInt());
        // The progress dialog shown during sending must be dismissed once the reply arrives.
        assertFalse(screen.progressDialog.isShowing());
    }
}
