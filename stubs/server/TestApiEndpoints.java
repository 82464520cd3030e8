// Stands in for the API test screen's server (which can't be had): the path NewApiTestActivity posts to.
package server;

import com.google.gson.JsonObject;

/** testApi/rsaTest: the form {data, uid, token} -> {success, message, uid, token, length of data}. */
public final class TestApiEndpoints {

    private TestApiEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("testApi/rsaTest", TestApiEndpoints::rsaTest);
    }

    static JsonObject rsaTest(ServerCall c) {
        String data = c.request.form.getOrDefault("data", "");
        ServerCall.require(!data.isEmpty(), "No data received");
        JsonObject reply = ServerCall.ok("Received " + data.length() + " characters from uid " + c.request.form.get("uid"));
        reply.addProperty("uid", c.request.form.get("uid"));
        reply.addProperty("token", c.request.form.get("token"));
        reply.addProperty("length", data.length());
        return reply;
    }
}
