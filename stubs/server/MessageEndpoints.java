// Stands in for the app's backend (which can't be had): the merchant's support messages and their chats.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each user's messages start as the data file's supportMessages (unread, status 0), each with its
 * text as the first chat line from support (user id 0). Opening a message marks it read (status 1);
 * the merchant's replies are stored as chat lines with the app's local id, so they come back in the
 * history.
 */
public final class MessageEndpoints {

    static final int SUPPORT_ID = 0;

    private MessageEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("profile/getMessages", MessageEndpoints::messages);
        s.on("profile/getChatHistory", MessageEndpoints::history);
        s.on("profile/changeMsgStatus", MessageEndpoints::read);
        s.on("profile/clientChat", MessageEndpoints::reply);
    }

    static JsonObject chat(ServerState state, int msgId, long localId, String text, int sender, int receiver) {
        JsonObject line = new JsonObject();
        line.addProperty("id", state.nextRecordId++);
        line.addProperty("msg_id", msgId);
        line.addProperty("localid", localId);
        line.addProperty("text", text);
        line.addProperty("sender_id", sender);
        line.addProperty("receiver_id", receiver);
        line.addProperty("date", System.currentTimeMillis() / 1000);
        state.chats.add(line);
        return line;
    }

    /** The user's messages, seeded from the data file the first time they are asked for. */
    static List<JsonObject> inbox(ServerState state, ReferenceData ref, ServerState.User u) {
        List<JsonObject> inbox = state.messages.get(u.userId);
        if (inbox == null) {
            inbox = new ArrayList<>();
            for (JsonElement e : ref.list("supportMessages")) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("id", state.nextRecordId++);
                m.addProperty("sender_id", SUPPORT_ID);
                m.addProperty("receiver_id", u.userId);
                m.addProperty("status", 0);
                m.addProperty("send_date", System.currentTimeMillis() / 1000);
                m.addProperty("send_to", "0" + u.phone);
                m.addProperty("type", 1);
                inbox.add(m);
                chat(state, m.get("id").getAsInt(), -1, ServerCall.str(m, "content"), SUPPORT_ID, u.userId);
            }
            state.messages.put(u.userId, inbox);
        }
        return inbox;
    }

    /** The number of the user's unread messages (status 0). */
    static int unread(ServerCall c, ServerState.User u) {
        int n = 0;
        for (JsonObject m : inbox(c.state, c.ref, u)) {
            if (ServerCall.num(m, "status", -1) == 0) {
                n++;
            }
        }
        return n;
    }

    /** The user's message with the msgid the call names; refused otherwise. */
    static JsonObject message(ServerCall c, ServerState.User u) throws Exception {
        String id = ServerCall.str(c.secure(), "msgid");
        for (JsonObject m : inbox(c.state, c.ref, u)) {
            if (ServerCall.str(m, "id").equals(id)) {
                return m;
            }
        }
        throw new ServerCall.Refused(ServerCall.fail("Message not found"));
    }

    /** ENC {userid} -> {messages: ENC [{id, title, content, sender_id, receiver_id, status, send_date, send_to, type}]}. */
    static JsonObject messages(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonArray list = new JsonArray();
        inbox(c.state, c.ref, u).forEach(list::add);
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("messages", c.enc(list));
        return reply;
    }

    /** ENC {userid, msgid} -> {history: ENC [{id, msg_id, localid, text, sender_id, receiver_id, date}]}. */
    static JsonObject history(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        String id = ServerCall.str(message(c, u), "id");
        JsonArray list = new JsonArray();
        for (JsonObject line : c.state.chats) {
            if (ServerCall.str(line, "msg_id").equals(id)) {
                list.add(line);
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("history", c.enc(list));
        return reply;
    }

    /** ENC {userid, msgid} -> an unread message is marked read. */
    static JsonObject read(ServerCall c) throws Exception {
        JsonObject m = message(c, c.user());
        if (ServerCall.num(m, "status", -1) == 0) {
            m.addProperty("status", 1);
        }
        return ServerCall.ok("");
    }

    /** ENC {userid, msgid, msg, date, localid} -> stored as the merchant's chat line -> {lastmsg: ENC line}. */
    static JsonObject reply(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        JsonObject m = message(c, u);
        JsonObject line = chat(c.state, m.get("id").getAsInt(), Long.parseLong(ServerCall.str(d, "localid")),
                ServerCall.str(d, "msg"), u.userId, SUPPORT_ID);
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("lastmsg", c.enc(line));
        return reply;
    }
}
