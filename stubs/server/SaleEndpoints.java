// Stands in for the app's backend (which can't be had): voiding a sale (Mapi/azbVoid) and its receipt (transaction/getReceipts).
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Both replies are encrypted whole with the app's fixed key ({@link FixedKeyCrypto}), as
 * SaleOrderVoidResponseListener and ReceiptHistoryResponseListener decrypt them.
 */
public final class SaleEndpoints {

    /** The history type the app shows as a cancelled sale (with state 0). */
    static final int TYPE_VOIDED_SALE = 4;

    private SaleEndpoints() {
    }

    static void register(MerchantServer s) {
        s.onRaw("Mapi/azbVoid", c -> fixedKeyReply(SaleEndpoints::voidSale, c));
        s.onRaw("transaction/getReceipts", c -> fixedKeyReply(SaleEndpoints::receipt, c));
    }

    static byte[] fixedKeyReply(MerchantServer.Handler handler, ServerCall c) throws Exception {
        JsonObject reply;
        try {
            reply = handler.handle(c);
        } catch (ServerCall.Refused r) {
            reply = r.reply;
        }
        return FixedKeyCrypto.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Map {ENC(name): ENC(value)} of userid, merchid, historyId, isDirect, basketId and token (its
     * value plain), under the fixed key -> the sale's amount leaves the merchant's account it went
     * to and goes back to the customer's wallet it came from; the record becomes a cancelled sale
     * -> {logout, success, message}.
     */
    static JsonObject voidSale(ServerCall c) throws Exception {
        JsonObject form = FixedKeyCrypto.decryptMap(c.request.json);
        ServerState.User u = c.state.userByToken(ServerCall.str(form, "token"));
        if (u == null || u.deactivated || !ServerCall.str(form, "userid").equals("" + u.userId)) {
            return ServerCall.logout();
        }
        ServerState.Transaction t = c.state.transaction(ServerCall.num(form, "historyId", -1));
        ServerCall.require(t != null && t.userId == u.userId
                && (t.type == TransactionEndpoints.TYPE_SALE || t.type == TYPE_VOIDED_SALE), "Sale not found");
        ServerCall.require(t.type == TransactionEndpoints.TYPE_SALE, "This sale is already voided");
        ServerState.Account to = c.state.defaultAccount(u);
        for (ServerState.Account a : c.state.accountsOf(u)) {
            if (a.accountNo.equals(t.toAccount)) {
                to = a;
            }
        }
        ServerCall.require(to != null && to.balance >= t.totalPrice, "Insufficient balance to void this sale");
        to.balance -= t.totalPrice;
        if (c.state.wallets.containsKey(t.fromAccount)) {
            c.state.wallets.put(t.fromAccount, c.state.wallets.get(t.fromAccount) + t.totalPrice);
        }
        t.type = TYPE_VOIDED_SALE;
        t.status = 0;
        return ServerCall.ok("The sale of " + TransactionEndpoints.money(t.totalPrice) + " AFN is voided");
    }

    /** ENC {userid, transHistoryId} -> {histories: the record with that history id, with its items}. */
    static JsonObject receipt(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Transaction t = c.state.transaction(ServerCall.num(c.secure(), "transHistoryId", -1));
        ServerCall.require(t != null && t.userId == u.userId, "Receipt not found");
        JsonObject record = TransactionEndpoints.json(t);
        record.add("items", ShopEndpoints.itemsOf(t));
        JsonObject reply = ServerCall.ok("");
        reply.add("histories", record);
        return reply;
    }
}
