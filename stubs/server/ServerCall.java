// Stands in for the app's backend (which can't be had): one call being answered, with the app's envelope and encryption.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;

/**
 * Reads the request envelope the app's RequestFactory writes and builds replies:
 * <ul>
 * <li>plain calls: body {"data": {...}} ({@link #plain()});</li>
 * <li>authenticated calls: body {"data": HEX} where HEX is AES of the JSON under a key the app
 * wraps with the server's public key and sends beside it, with the session token
 * ({@link #secure()}, {@link #user()}); reply fields are encrypted with that same key
 * ({@link #enc(Object)}).</li>
 * </ul>
 */
public class ServerCall {

    /** Thrown to stop a handler with a finished reply (a refusal or a forced sign-out). */
    public static class Refused extends RuntimeException {
        public final JsonObject reply;
        public final int status;

        public Refused(JsonObject reply) {
            this(reply, 200);
        }

        /** A refusal sent with another HTTP status, which the app reads as a Volley error. */
        public Refused(JsonObject reply, int status) {
            super(reply.toString(), null, false, false);
            this.reply = reply;
            this.status = status;
        }
    }

    public final MerchantServer server;
    public final ServerRequest request;
    public final ServerState state;
    public final ReferenceData ref;
    private String aesKey;
    private JsonObject secureData;

    public ServerCall(MerchantServer server, ServerRequest request) {
        this.server = server;
        this.request = request;
        this.state = server.state();
        this.ref = server.reference();
    }

    /** The language code the app sends: en, dr (Dari) or pa (Pashto). */
    public String lang() {
        String l = request.first(Envelope.LANG_HEADERS);
        return l == null ? "en" : l;
    }

    /** The session token the app sends, or null. */
    public String token() {
        return request.first(Envelope.TOKEN_HEADERS);
    }

    /** The body's data object of a plain call ({"data": {...}}); an empty object when absent. */
    public JsonObject plain() {
        JsonElement d = request.data();
        if (d != null && d.isJsonObject()) {
            return d.getAsJsonObject();
        }
        if (d != null && d.isJsonPrimitive()) {
            JsonObject o = ServerRequest.parseObject(d.getAsString());
            if (o != null) {
                return o;
            }
        }
        return request.json != null ? request.json : new JsonObject();
    }

    /** The decrypted data object of an authenticated call. */
    public JsonObject secure() throws GeneralSecurityException {
        if (secureData != null) {
            return secureData;
        }
        String wrapped = request.first(Envelope.KEY_HEADERS);
        JsonElement d = request.data();
        if (wrapped == null || d == null || !d.isJsonPrimitive()) {
            throw new Refused(fail("Missing encrypted data or key"));
        }
        aesKey = server.crypto().unwrapKey(wrapped);
        String clear = ServerCrypto.decrypt(d.getAsString(), aesKey);
        secureData = JsonParser.parseString(clear).getAsJsonObject();
        return secureData;
    }

    /**
     * The signed-in user of an authenticated call: the token must be one the server issued and,
     * when the data names a userid, it must be that token's user. Otherwise the reply is a forced
     * sign-out ({"logout": true}).
     */
    public ServerState.User user() throws GeneralSecurityException {
        JsonObject data = secure();
        ServerState.User u = state.userByToken(token());
        if (u == null || u.deactivated) {
            throw new Refused(logout());
        }
        if (data.has("userid") && !data.get("userid").isJsonNull()
                && !str(data, "userid").equals("" + u.userId)) {
            throw new Refused(logout());
        }
        return u;
    }

    /** The user's merchant; refused when the user has not applied yet. */
    public ServerState.Merchant merchant() throws GeneralSecurityException {
        ServerState.Merchant m = state.merchantOf(user());
        if (m == null) {
            throw new Refused(fail("No merchant application for this user"));
        }
        return m;
    }

    /** Encrypts a value (a JSON element or text) with this call's key, as the app decrypts it. */
    public String enc(Object value) throws GeneralSecurityException {
        if (aesKey == null) {
            secure();
        }
        return ServerCrypto.encrypt(value.toString(), aesKey);
    }

    /** {"logout": false, "success": true, "message": message} */
    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("logout", false);
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    /** {"logout": false, "success": false, "message": message} */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("logout", false);
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject logout() {
        JsonObject o = new JsonObject();
        o.addProperty("logout", true);
        o.addProperty("success", false);
        o.addProperty("message", "Your session has expired, please sign in again");
        return o;
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject o, String name) {
        if (o == null || !o.has(name) || o.get(name).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(name);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** A field as a whole number (sent as a number or as text); the fallback when absent or not a number. */
    public static int num(JsonObject o, String name, int fallback) {
        try {
            return (int) Double.parseDouble(str(o, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A field as an amount; refused when absent or not a number. */
    public static double amount(JsonObject o, String name) {
        try {
            return Double.parseDouble(str(o, name).replace(",", ""));
        } catch (NumberFormatException e) {
            throw new Refused(fail("Invalid " + name));
        }
    }

    /** Refuses the call with this message unless the condition holds. */
    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new Refused(fail(message));
        }
    }
}
