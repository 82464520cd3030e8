// Stands in for the app's backend (which can't be had): the merchant's linked bank and M-Paisa accounts (accounts/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * accounts/* : link a bank card account or an M-Paisa account, list them, set the default,
 * delete, and balance inquiry. Replies carry the accounts encrypted with the call's key.
 */
public final class AccountEndpoints {

    /** Account types as the app sends them: 4 M-Paisa, 5 bank card. */
    static final int TYPE_MPAISA = 4;
    static final int TYPE_CARD = 5;

    private AccountEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("accounts/displayBank", AccountEndpoints::display);
        s.on("accounts/addBankAccount", c -> add(c, TYPE_CARD));
        s.on("accounts/addMPaisaAccount", c -> add(c, TYPE_MPAISA));
        s.on("accounts/addMerchantAcc", c -> add(c, TYPE_MPAISA));
        s.on("accounts/changeAccount", AccountEndpoints::setDefault);
        s.on("accounts/deleteAccount", AccountEndpoints::delete);
        s.on("accounts/balanceInquery", AccountEndpoints::balance);
    }

    /** One account in the shape MerchantJsonParser.parseBankAccounts reads. */
    static JsonObject json(ServerState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("accountId", a.accountId);
        o.addProperty("bankId", a.bankId);
        o.addProperty("bankName", a.bankName);
        o.addProperty("currencyId", a.currencyId);
        o.addProperty("currencyName", a.currencyName);
        o.addProperty("accountNo", a.accountNo);
        o.addProperty("mpaisaNumber", a.accountType == TYPE_MPAISA ? a.accountNo : "");
        o.addProperty("defaultAccount", a.defaultAccount);
        o.addProperty("accountTypeId", a.accountType);
        o.addProperty("accountType", a.accountType);
        o.addProperty("addDate", a.addDate);
        o.addProperty("updateDate", a.updateDate);
        o.addProperty("balance", a.balance);
        o.addProperty("holderName", a.holderName);
        o.addProperty("expiryDate", expirySeconds(a.expiryDate));
        o.addProperty("pin", "");
        return o;
    }

    /**
     * The expiry the app sent as yyMM (e.g. 3102) as epoch seconds of the first of that month,
     * which MerchantJsonParser turns into milliseconds; 0 when none was sent.
     */
    static long expirySeconds(long yyMM) {
        if (yyMM <= 0) {
            return 0;
        }
        return java.time.LocalDate.of(2000 + (int) (yyMM / 100), (int) (yyMM % 100), 1)
                .atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    static JsonArray jsonList(ServerState state, ServerState.User u) {
        JsonArray list = new JsonArray();
        for (ServerState.Account a : state.accountsOf(u)) {
            list.add(json(a));
        }
        return list;
    }

    /** ENC {userid} -> {accounts: ENC [account...]} */
    static JsonObject display(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("accounts", c.enc(jsonList(c.state, u)));
        return reply;
    }

    /**
     * ENC card {userid, accountNumber, holderName, merchantCode, cvv2, expiryDate, bankId, currencyId ...}
     * or M-Paisa {userid, merchantPhoneNo, pin, agentCode, bankId, currencyId ...} -> links it;
     * the first account becomes the default.
     */
    static JsonObject add(ServerCall c, int type) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        String number = type == TYPE_CARD ? ServerCall.str(d, "accountNumber") : ServerCall.str(d, "merchantPhoneNo");
        if (type == TYPE_MPAISA) {
            number = ServerState.localPhone(number);
        }
        int bankId = ServerCall.num(d, "bankId", 0);
        int currencyId = ServerCall.num(d, "currencyId", 0);
        ServerCall.require(!number.isEmpty(), "Account number is required");
        JsonObject bank = c.ref.find("banks", "id", "" + bankId);
        ServerCall.require(bank != null, "Unknown bank");
        for (ServerState.Account a : c.state.accounts.values()) {
            if (a.accountNo.equals(number) && a.bankId == bankId) {
                JsonObject reply = ServerCall.fail("Account is already exist.");
                reply.addProperty("exist", true);
                return reply;
            }
        }
        if (type == TYPE_MPAISA) {
            ServerCall.require(!ServerCall.str(d, "pin").isEmpty(), "PIN is required");
        }
        ServerState.Account a = c.state.addAccount(u);
        a.accountType = type;
        a.accountNo = number;
        a.bankId = bankId;
        a.bankName = bank.get("name").getAsString();
        a.currencyId = currencyId;
        a.currencyName = c.ref.nameOf("currencies", currencyId);
        a.holderName = ServerCall.str(d, "holderName");
        a.pin = ServerCall.str(d, "pin");
        a.merchantCode = ServerCall.str(d, "merchantCode");
        a.cvv2 = ServerCall.str(d, "cvv2");
        a.agentCode = ServerCall.str(d, "agentCode");
        a.expiryDate = ServerCall.num(d, "expiryDate", 0);
        if (ServerCall.num(d, "defaultAccount", 0) == 1) {
            makeDefault(c.state, u, a);
        }
        JsonObject reply = ServerCall.ok("Account linked successfully");
        reply.addProperty("exist", false);
        reply.addProperty("accountId", a.accountId);
        return reply;
    }

    static ServerState.Account owned(ServerCall c, ServerState.User u) throws Exception {
        ServerState.Account a = c.state.accounts.get(ServerCall.num(c.secure(), "accountId", -1));
        ServerCall.require(a != null && a.userId == u.userId, "Account not found");
        return a;
    }

    static void makeDefault(ServerState state, ServerState.User u, ServerState.Account chosen) {
        for (ServerState.Account a : state.accountsOf(u)) {
            a.defaultAccount = a == chosen ? 1 : 0;
        }
        chosen.updateDate = System.currentTimeMillis() / 1000;
    }

    /** ENC {userid, accountId} -> that account becomes the default. */
    static JsonObject setDefault(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        makeDefault(c.state, u, owned(c, u));
        return ServerCall.ok("Default account changed");
    }

    /** ENC {userid, accountId} -> unlinked; the default passes to the next account. */
    static JsonObject delete(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Account a = owned(c, u);
        c.state.accounts.remove(a.accountId);
        if (a.defaultAccount == 1 && !c.state.accountsOf(u).isEmpty()) {
            makeDefault(c.state, u, c.state.accountsOf(u).get(0));
        }
        return ServerCall.ok("Account deleted");
    }

    /** ENC {userid, merchantPhoneNo, pin} -> {bankDetails: ENC{balance, accountId, accountNo, ...}}. */
    static JsonObject balance(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        String number = ServerCall.str(d, "merchantPhoneNo");
        ServerState.Account found = null;
        for (ServerState.Account a : c.state.accountsOf(u)) {
            if (a.accountNo.equals(number) || a.accountNo.equals(ServerState.localPhone(number))) {
                found = a;
            }
        }
        ServerCall.require(found != null, "Account not found");
        ServerCall.require(found.pin.isEmpty() || found.pin.equals(ServerCall.str(d, "pin")), "Wrong PIN");
        JsonObject details = json(found);
        details.addProperty("balance", String.format(java.util.Locale.US, "%.2f", found.balance));
        details.addProperty("accountId", "" + found.accountId);
        JsonObject reply = ServerCall.ok("Balance: " + details.get("balance").getAsString());
        reply.addProperty("bankDetails", c.enc(details));
        return reply;
    }
}
