// Stands in for the app's backend (which can't be had): the commission a merchant earns on its records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The data file's commissionRates give, per history type, the payment kind's name and the percent
 * of the amount the merchant earns; each record of such a type keeps its commission, and the
 * commission list sums them per kind.
 */
public final class CommissionEndpoints {

    private CommissionEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("profile/getCommission", CommissionEndpoints::commissions);
    }

    /** The commission on an amount of a history type (0 when the data file names no rate for it). */
    static double of(ServerCall c, int type, double amount) {
        JsonObject rate = c.ref.find("commissionRates", "type", "" + type);
        return rate == null ? 0 : Math.round(amount * rate.get("percent").getAsDouble()) / 100.0;
    }

    /** ENC {userid, merchantId} -> {commissions: ENC [{payment, amount}]}, one row per kind the merchant earned on. */
    static JsonObject commissions(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        c.merchant();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.ref.list("commissionRates")) {
            JsonObject rate = e.getAsJsonObject();
            double sum = 0;
            boolean earned = false;
            for (ServerState.Transaction t : c.state.transactions) {
                if (t.userId == u.userId && t.type == ServerCall.num(rate, "type", -1) && t.status == 1) {
                    sum += t.commission;
                    earned = true;
                }
            }
            if (earned) {
                JsonObject row = new JsonObject();
                row.addProperty("payment", ServerCall.str(rate, "payment"));
                row.addProperty("amount", TransactionEndpoints.money(sum) + " AFN");
                list.add(row);
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("commissions", c.enc(list));
        return reply;
    }
}
