// Stands in for the app's backend (which can't be had): cash-out of a customer's wallet by pass code or by a one-time code.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

/**
 * The customer's wallet (kept by phone, seeded from the data file's customerWallets) pays out and
 * the merchant's default account is credited; the record is the history type the app labels as a
 * cash-out from a wallet of this service (22). A pass code is one the data file issued for a
 * wallet; a one-time code is made for the customer and sent by text message (kept in the state's
 * sms list, where a run or test reads it as the customer's phone would).
 */
public final class CashOutEndpoints {

    static final int TYPE_CASH_OUT = 22;

    private CashOutEndpoints() {
    }

    static void register(MerchantServer s) {
        for (JsonElement e : s.reference().list("customerWallets")) {
            JsonObject w = e.getAsJsonObject();
            s.state().wallets.putIfAbsent(ServerCall.str(w, "phone"), w.get("balance").getAsDouble());
        }
        s.on("transaction/passCodeCashout", CashOutEndpoints::passCode);
        s.on("transaction/otpCashout", CashOutEndpoints::otp);
        s.on("transaction/otpConfirmCashout", CashOutEndpoints::confirmOtp);
    }

    /** Moves the amount from the customer's wallet to the account and records the cash-out. */
    static ServerState.Transaction payOut(ServerCall c, ServerState.User u, ServerState.Account to,
                                          String customer, double amount, String how) {
        c.state.wallets.put(customer, c.state.wallets.get(customer) - amount);
        to.balance += amount;
        ServerState.Transaction t = c.state.addTransaction(u, TYPE_CASH_OUT);
        t.paymentTypeId = TYPE_CASH_OUT;
        t.totalPrice = amount;
        t.customerName = customer;
        t.fromAccount = customer;
        t.toAccount = to.accountNo;
        t.bankId = TransactionEndpoints.WALLET_BANK_ID;
        t.commission = CommissionEndpoints.of(c, TYPE_CASH_OUT, amount);
        t.message = "Cash-out " + how;
        return t;
    }

    /** ENC {userid, amount, passCode, agentPin} -> the pass code's wallet pays the amount out. */
    static JsonObject passCode(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        double amount = TransactionEndpoints.positive(d, "amount");
        JsonObject wallet = c.ref.find("customerWallets", "passCode", ServerCall.str(d, "passCode"));
        ServerCall.require(wallet != null, "Invalid pass code");
        ServerState.Account to = TransactionEndpoints.source(c, u, "", ServerCall.str(d, "agentPin"));
        String customer = ServerCall.str(wallet, "phone");
        ServerCall.require(c.state.wallets.get(customer) >= amount, "The customer's wallet has too little money");
        payOut(c, u, to, customer, amount, "by pass code");
        return ServerCall.ok("Cash-out of " + TransactionEndpoints.money(amount) + " AFN from " + customer + " is done");
    }

    /**
     * ENC {userid, merchantId, agentPin, customerMsisdn, amount} -> a 6-digit code is texted to the
     * customer -> {transData: ENC{customerMsisdn, amount, agentPin, transHistoryId}}.
     */
    static JsonObject otp(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        c.merchant();
        JsonObject d = c.secure();
        double amount = TransactionEndpoints.positive(d, "amount");
        String customer = ServerState.localPhone(ServerCall.str(d, "customerMsisdn"));
        ServerCall.require(c.state.wallets.containsKey(customer), "No wallet is registered for " + customer);
        TransactionEndpoints.source(c, u, "", ServerCall.str(d, "agentPin"));
        ServerCall.require(c.state.wallets.get(customer) >= amount, "The customer's wallet has too little money");
        JsonObject pending = new JsonObject();
        pending.addProperty("id", c.state.nextRecordId++);
        pending.addProperty("userId", u.userId);
        pending.addProperty("customer", customer);
        pending.addProperty("amount", amount);
        pending.addProperty("otp", String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
        pending.addProperty("done", false);
        c.state.codeCashouts.add(pending);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", customer);
        sms.addProperty("text", "Your cash-out code is " + ServerCall.str(pending, "otp") + " for "
                + TransactionEndpoints.money(amount) + " AFN");
        c.state.sms.add(sms);
        JsonObject data = new JsonObject();
        data.addProperty("customerMsisdn", customer);
        data.addProperty("amount", ServerCall.str(d, "amount"));
        data.addProperty("agentPin", ServerCall.str(d, "agentPin"));
        data.addProperty("transHistoryId", ServerCall.str(pending, "id"));
        JsonObject reply = ServerCall.ok("A code was sent to " + customer);
        reply.addProperty("transData", c.enc(data));
        return reply;
    }

    /** ENC {userid, merchantId, agentPin, amount, customerMsisdn, otp, transHistoryId} -> the cash-out is done. */
    static JsonObject confirmOtp(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        JsonObject pending = null;
        for (JsonObject p : c.state.codeCashouts) {
            if (ServerCall.str(p, "id").equals(ServerCall.str(d, "transHistoryId"))
                    && ServerCall.num(p, "userId", -1) == u.userId && !p.get("done").getAsBoolean()) {
                pending = p;
            }
        }
        ServerCall.require(pending != null, "Cash-out not found");
        ServerCall.require(ServerCall.str(pending, "otp").equals(ServerCall.str(d, "otp")), "Wrong code");
        ServerState.Account to = TransactionEndpoints.source(c, u, "", ServerCall.str(d, "agentPin"));
        String customer = ServerCall.str(pending, "customer");
        double amount = pending.get("amount").getAsDouble();
        ServerCall.require(c.state.wallets.get(customer) >= amount, "The customer's wallet has too little money");
        payOut(c, u, to, customer, amount, "by code");
        pending.addProperty("done", true);
        return ServerCall.ok("Cash-out of " + TransactionEndpoints.money(amount) + " AFN from " + customer + " is done");
    }
}
