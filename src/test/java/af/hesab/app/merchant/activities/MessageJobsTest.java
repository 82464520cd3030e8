/*
 * Follows support messages from the More page of a merchant signed in through SignedInMerchant.
 * The test waits for the unread count, opens the messages list, and taps the first message to open
 * its chat. It then sends a reply that must land in the server's chats. Robolectric only records
 * started intents, so each next screen is built from the intent the previous one started. A final
 * rebuild of the chat checks that the reply is loaded back from the server.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.CashOutJobsTest.toasted;
import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ServerState;

/** Support messages from More: the unread count, a message's chat and the merchant's reply. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Test
    public void unreadMessagesShowOnMoreAndAnOpenedMessageTakesAReply() throws Exception {
        ServerState.User u = signIn("0701710001", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = main.findViewById(R.id.tvMessageCount);
        // contentEquals compares the label's CharSequence without converting it; the page must
        // show 2 unread messages.
        idleUntil(() -> "2".contentEquals(count.getText()));

        main.findViewById(R.id.llMessages).performClick();
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> messages.isLoaded);
        RecyclerView list = messages.findViewById(R.id.rvMessages);
        assertTrue(texts(row(list, 0)).startsWith("Welcome\n"));
        tap(list, row(list, 0));
        Intent open = shadowOf(messages).getNextStartedActivity();
        SupportChatActivity chat = Robolectric.buildActivity(SupportChatActivity.class, open).setup().get();
        // Opening the message marks it read, so the count on the still-living main screen drops
        // from 2 to 1.
        idleUntil(() -> chat.isDataLoaded && "1".contentEquals(count.getText()));
        RecyclerView lines = chat.findViewById(R.id.rvMsgChats);
        assertTrue(texts(row(lines, 0)).startsWith("Welcome to the merchant service."));

        // With the field empty, the send only shows a toast and posts nothing.
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(toasted(chat.getString(R.string.enter_a_message)));
        type(chat, R.id.etMessage, "Thank you, all is well");
        chat.findViewById(R.id.btnSend).performClick();
        // Index 0 holds the welcome message and index 1 the reply; its sender reads "Sent" once
        // the server has accepted it.
        idleUntil(() -> "Sent".equals(chat.messageChats.get(1).getSender()));
        JsonObject stored;
        synchronized (TestMyApp.server.state()) {
            // The newest entry in the server's chats is the reply just sent.
            stored = TestMyApp.server.state().chats.get(TestMyApp.server.state().chats.size() - 1);
        }
        assertEquals("Thank you, all is well", stored.get("text").getAsString());
        assertEquals(u.userId, stored.get("sender_id").getAsInt());
        // The localid sent to the server equals the row's timestamp, which links the local row to
        // the stored record.
        assertEquals(chat.messageChats.get(1).getTimestamp(), stored.get("localid").getAsLong());

        // Rebuilt from the same intent, the chat loads 2 messages from the server: the welcome and
        // the reply.
        SupportChatActivity again = Robolectric.buildActivity(SupportChatActivity.class, open).setup().get();
        idleUntil(() -> again.isDataLoaded);
        assertEquals(2, again.messageChats.size());
    }
}
