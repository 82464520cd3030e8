// Stands in for the app's backend (which can't be had): a plain JDK HTTP server answering the paths the app calls.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's backend for runs and tests: {@code new MerchantServer(0).start()} listens on a free
 * port of 127.0.0.1; point the app at {@code http://127.0.0.1:<port()>}. Each path is matched on
 * its last two segments (e.g. "auth/signup", "staticData/getProvince", "Mapi/azbVoid"), so the
 * app's paths work under any host and base. State is kept in memory ({@link #state()}).
 */
public class MerchantServer {

    /** One endpoint: reads the call and returns the reply object. */
    public interface Handler {
        JsonObject handle(ServerCall call) throws Exception;
    }

    /** One endpoint whose reply is not a JSON object (a body encrypted whole, a file): its bytes, or null (404). */
    public interface RawHandler {
        byte[] handle(ServerCall call) throws Exception;
    }

    private final int requestedPort;
    private final ServerState state = new ServerState();
    private final ServerCrypto crypto = new ServerCrypto();
    private final ReferenceData reference;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, RawHandler> rawHandlers = new LinkedHashMap<>();
    private HttpServer http;

    public MerchantServer(int port) {
        this.requestedPort = port;
        this.reference = ReferenceData.load();
        AuthEndpoints.register(this);
        MerchantEndpoints.register(this);
        AccountEndpoints.register(this);
        ShopEndpoints.register(this);
        TransactionEndpoints.register(this);
        CashOutEndpoints.register(this);
        BillPayEndpoints.register(this);
        MessageEndpoints.register(this);
        CommissionEndpoints.register(this);
        CardEndpoints.register(this);
        SaleEndpoints.register(this);
        FileEndpoints.register(this);
        TestApiEndpoints.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * A raw endpoint: a path matched as in {@link #on}, or one starting with "/" that matches
     * every path containing it (the longest such wins).
     */
    public void onRaw(String path, RawHandler handler) {
        rawHandlers.put(path, handler);
    }

    private RawHandler raw(String path) {
        if (rawHandlers.containsKey(key(path))) {
            return rawHandlers.get(key(path));
        }
        String longest = "";
        for (String part : rawHandlers.keySet()) {
            if (part.startsWith("/") && path.contains(part) && part.length() > longest.length()) {
                longest = part;
            }
        }
        return rawHandlers.get(longest);
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's base URL, e.g. for the app's host property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public ServerState state() {
        return state;
    }

    public ServerCrypto crypto() {
        return crypto;
    }

    public ReferenceData reference() {
        return reference;
    }

    /** For tests: the registered user with this phone (any form the app accepts), or null. */
    public ServerState.User userByPhone(String phone) {
        synchronized (state) {
            return state.userByPhone(phone);
        }
    }

    /** For tests: puts money on the user's default account (the bank side of a real account). */
    public void deposit(String phone, double amount) {
        synchronized (state) {
            ServerState.Account a = state.defaultAccount(state.userByPhone(phone));
            a.balance += amount;
        }
    }

    /** For tests: sets the activation status an operator would set (1 active, 2 rejected, 3 deleted). */
    public void setMerchantStatus(String phone, int active) {
        synchronized (state) {
            ServerState.User u = state.userByPhone(phone);
            state.merchantOf(u).active = active;
            state.notify(u, 1, "Merchant application", active == 1 ? "Your merchant account is active"
                    : active == 2 ? "Your merchant application was rejected" : "Your merchant application was deleted");
        }
    }

    /** For tests: a customer pays a checked-out basket from the wallet (the customer's app side). */
    public boolean payBasket(String basketId, String customerPhone) {
        synchronized (state) {
            return TransactionEndpoints.payBasket(this, basketId, customerPhone);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            ServerRequest request = new ServerRequest(exchange);
            Handler handler = handlers.get(key(request.path));
            RawHandler rawHandler = raw(request.path);
            if (rawHandler != null) {
                synchronized (state) {
                    bytes = rawHandler.handle(new ServerCall(this, request));
                }
                status = bytes == null ? 404 : 200;
                String guessed = java.net.URLConnection.guessContentTypeFromName(request.path);
                type = bytes == null ? type : guessed != null ? guessed : "text/plain; charset=utf-8";
                reply = ServerCall.fail("Not found " + request.path).toString();
            } else if (handler == null) {
                status = 404;
                reply = ServerCall.fail("Unknown path " + request.path).toString();
            } else {
                ServerCall call = new ServerCall(this, request);
                JsonObject out;
                synchronized (state) {
                    try {
                        out = handler.handle(call);
                    } catch (ServerCall.Refused r) {
                        out = r.reply;
                        status = r.status;
                    }
                }
                reply = out.toString();
            }
        } catch (Exception e) {
            status = 500;
            reply = ServerCall.fail("Server error: " + e).toString();
        }
        if (bytes == null) {
            bytes = reply.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String key(String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        if (parts.length < 2) {
            return path;
        }
        return parts[parts.length - 2] + "/" + parts[parts.length - 1];
    }
}
