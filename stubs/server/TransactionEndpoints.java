// Stands in for the app's backend (which can't be had): money moves and records (transaction/*, topUp/*, records).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Basket checkout and wallet payment, fee quote, cancel; cash-in to a customer's wallet,
 * merchant-to-merchant transfer, airtime top-up; the activity history and the mini sales report.
 * Money leaves and enters the merchant's linked accounts (the default one unless the call names
 * another); customers' wallets are kept by phone.
 */
public final class TransactionEndpoints {

    /** History types as the app reads them (MTH.channel / CashBackDetailsActivity). */
    static final int TYPE_TOPUP = 1;
    static final int TYPE_SALE = 2;
    static final int TYPE_CASH_IN = 18;
    static final int TYPE_TRANSFER = 19;
    static final int TYPE_BILL = 28;
    static final int WALLET_BANK_ID = 30;
    static final int PAGE_SIZE = 50;

    private TransactionEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("transaction/validateCheckout", TransactionEndpoints::checkout);
        s.on("transaction/bankTransFee", TransactionEndpoints::fee);
        s.on("transaction/cancelTransaction", TransactionEndpoints::cancel);
        s.on("transaction/cashInByMerchant", TransactionEndpoints::cashIn);
        s.on("transaction/merchantToMerchant", TransactionEndpoints::transfer);
        s.on("topUp/buyAirTime", TransactionEndpoints::airtime);
        s.on("billPayment/tagBillOrganization", TransactionEndpoints::billOrganizations);
        s.on("billPayment/tagBillAccounts", TransactionEndpoints::billAccounts);
        s.on("billPayment/tagBillPayment", TransactionEndpoints::billPayment);
        s.on("profile/merchantActivity", TransactionEndpoints::history);
        s.on("main/miniReport", TransactionEndpoints::miniReport);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The paying account: the one whose number the call names, else the default; its PIN must match when it has one. */
    static ServerState.Account source(ServerCall c, ServerState.User u, String number, String pin) {
        ServerState.Account a = null;
        for (ServerState.Account x : c.state.accountsOf(u)) {
            if (!number.isEmpty() && x.accountNo.equals(number)) {
                a = x;
            }
        }
        if (a == null) {
            a = c.state.defaultAccount(u);
        }
        ServerCall.require(a != null, "Please link your merchant account first");
        ServerCall.require(a.pin.isEmpty() || a.pin.equals(pin), "Wrong PIN");
        return a;
    }

    static double positive(JsonObject d, String field) {
        double amount = ServerCall.amount(d, field);
        ServerCall.require(amount > 0, "Invalid amount");
        return amount;
    }

    /**
     * ENC {userid, merchantId, basket: JSON-array text of {item_id, item_name, total_item, unit_price,
     * total_price, discount, payable_amount ...}, basketId, totals} -> checks stock, stores the
     * basket waiting for the customer's wallet payment -> {qrCode, basketId, amount}.
     */
    static JsonObject checkout(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Merchant m = c.merchant();
        JsonObject d = c.secure();
        JsonElement basketJson = d.get("basket");
        JsonArray lines = basketJson == null ? new JsonArray()
                : basketJson.isJsonArray() ? basketJson.getAsJsonArray()
                : com.google.gson.JsonParser.parseString(basketJson.getAsString()).getAsJsonArray();
        ServerCall.require(lines.size() > 0, "The basket is empty");
        double total = 0;
        double discount = 0;
        double payable = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            ServerState.Item item = c.state.items.get(ServerCall.num(line, "item_id", -1));
            ServerCall.require(item != null && item.merchantId == m.merchantId,
                    "Unknown item " + ServerCall.str(line, "item_name"));
            ServerCall.require(item.itemAmount >= ServerCall.num(line, "total_item", 0),
                    item.itemName + " is out of stock");
            total += ServerCall.amount(line, "total_price");
            discount += ServerCall.amount(line, "discount");
            payable += ServerCall.amount(line, "payable_amount") * ServerCall.num(line, "total_item", 0);
        }
        ServerState.Basket b = c.state.addBasket(m.merchantId, u.userId);
        b.items = lines.deepCopy();
        b.totalPrice = total;
        b.totalDiscount = discount;
        b.totalPayable = payable;
        JsonObject reply = ServerCall.ok("Basket is ready for payment");
        reply.addProperty("basketId", b.basketId);
        reply.addProperty("qrCode", b.qrCode);
        reply.addProperty("amount", money(payable));
        return reply;
    }

    /**
     * The customer's wallet pays a waiting basket: wallet debited, merchant's default account
     * credited, stock taken, sale recorded. False when the basket is not waiting or the wallet is short.
     */
    static boolean payBasket(MerchantServer s, String basketId, String customerPhone) {
        ServerState state = s.state();
        ServerState.Basket b = state.baskets.get(basketId);
        String phone = ServerState.localPhone(customerPhone);
        double wallet = state.wallets.getOrDefault(phone, 0.0);
        if (b == null || b.status != 0 || wallet < b.totalPayable) {
            return false;
        }
        ServerState.User merchantUser = state.users.get(b.userId);
        ServerState.Account to = state.defaultAccount(merchantUser);
        if (to == null) {
            return false;
        }
        state.wallets.put(phone, wallet - b.totalPayable);
        to.balance += b.totalPayable;
        int count = 0;
        for (JsonElement e : b.items) {
            JsonObject line = e.getAsJsonObject();
            ServerState.Item item = state.items.get(ServerCall.num(line, "item_id", -1));
            int n = ServerCall.num(line, "total_item", 0);
            if (item != null) {
                item.itemAmount -= n;
            }
            count += n;
        }
        ServerState.Transaction t = state.addTransaction(merchantUser, TYPE_SALE);
        t.paymentTypeId = 3;
        t.bankId = WALLET_BANK_ID;
        t.totalItem = count;
        t.totalPrice = b.totalPayable;
        t.totalDiscount = b.totalDiscount;
        t.customerName = phone;
        t.fromAccount = phone;
        t.toAccount = to.accountNo;
        t.basketId = Integer.parseInt(b.basketId);
        t.items = b.items.deepCopy();
        t.message = "Paid by wallet " + phone;
        b.status = 1;
        b.transactionId = t.id;
        state.notify(merchantUser, 3, "Payment received", money(b.totalPayable) + " AFN paid by " + phone);
        return true;
    }

    /** ENC {userid, merchantId, totalAmount, bankId} -> {data: ENC{totalAmount, tax, receivedAmount, currencyName}}. */
    static JsonObject fee(ServerCall c) throws Exception {
        c.merchant();
        double amount = positive(c.secure(), "totalAmount");
        double percent = c.ref.number("transferFeePercent", 0);
        double tax = Math.round(amount * percent) / 100.0;
        JsonObject data = new JsonObject();
        data.addProperty("totalAmount", money(amount));
        data.addProperty("tax", money(percent));
        data.addProperty("receivedAmount", money(amount - tax));
        data.addProperty("currencyName", c.ref.nameOf("currencies", 27));
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.enc(data));
        return reply;
    }

    /** ENC {userid, basketId} -> a waiting basket is cancelled. */
    static JsonObject cancel(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Basket b = c.state.baskets.get(ServerCall.str(c.secure(), "basketId"));
        ServerCall.require(b != null && b.userId == u.userId, "Basket not found");
        ServerCall.require(b.status == 0, b.status == 1 ? "Basket is already paid" : "Basket is already cancelled");
        b.status = 2;
        return ServerCall.ok("Basket cancelled");
    }

    /** ENC {userid, merchantId, amount, customerMsisdn, agentPin} -> merchant account to customer wallet. */
    static JsonObject cashIn(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        double amount = positive(d, "amount");
        String customer = ServerState.localPhone(ServerCall.str(d, "customerMsisdn"));
        ServerCall.require(!customer.isEmpty(), "Customer phone is required");
        ServerState.Account from = source(c, u, "", ServerCall.str(d, "agentPin"));
        ServerCall.require(from.balance >= amount, "Insufficient balance");
        from.balance -= amount;
        c.state.wallets.put(customer, c.state.wallets.getOrDefault(customer, 0.0) + amount);
        ServerState.Transaction t = record(c, u, TYPE_CASH_IN, amount, from, customer);
        t.customerName = customer;
        return ServerCall.ok("Cash-in of " + money(amount) + " AFN to " + customer + " is done,"
                + "Your balance is " + money(from.balance) + " AFN");
    }

    /** ENC {userid, merchantId, amount, receiverMsisdn, agentPin} -> to the receiving merchant's default account. */
    static JsonObject transfer(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        double amount = positive(d, "amount");
        ServerState.User receiver = c.state.userByPhone(ServerCall.str(d, "receiverMsisdn"));
        ServerCall.require(receiver != null && receiver.merchantId > 0, "The receiver is not a merchant");
        ServerCall.require(receiver.userId != u.userId, "You cannot transfer to yourself");
        ServerState.Account to = c.state.defaultAccount(receiver);
        ServerCall.require(to != null, "The receiver has no linked account");
        ServerState.Account from = source(c, u, "", ServerCall.str(d, "agentPin"));
        ServerCall.require(from.balance >= amount, "Insufficient balance");
        from.balance -= amount;
        to.balance += amount;
        record(c, u, TYPE_TRANSFER, amount, from, to.accountNo).customerName = receiver.phone;
        ServerState.Transaction in = c.state.addTransaction(receiver, TYPE_TRANSFER);
        in.totalPrice = amount;
        in.fromAccount = from.accountNo;
        in.toAccount = to.accountNo;
        in.bankId = to.bankId;
        in.customerName = u.phone;
        in.message = "Received from " + u.phone;
        c.state.notify(receiver, 2, "Money received", money(amount) + " AFN received from " + u.phone);
        return ServerCall.ok("Transferred " + money(amount) + " AFN to " + receiver.phone + ","
                + "Your balance is " + money(from.balance) + " AFN");
    }

    /** ENC {userid, amount, agentMsisdn, toNumber, agentPin, telecomCode} -> airtime paid from that account. */
    static JsonObject airtime(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        double amount = positive(d, "amount");
        String to = ServerState.localPhone(ServerCall.str(d, "toNumber"));
        ServerCall.require(to.length() == 9, "Invalid phone number");
        ServerCall.require(ServerCall.num(d, "telecomCode", -2) > 0, "Unknown operator");
        ServerState.Account from = source(c, u, ServerCall.str(d, "agentMsisdn"), ServerCall.str(d, "agentPin"));
        ServerCall.require(from.balance >= amount, "Insufficient balance");
        from.balance -= amount;
        ServerState.Transaction t = record(c, u, TYPE_TOPUP, amount, from, to);
        t.billDescription = "telecom " + ServerCall.num(d, "telecomCode", -2);
        return ServerCall.ok("Airtime of " + money(amount) + " AFN sent to " + to + ","
                + "Your balance is " + money(from.balance) + " AFN");
    }

    /** ENC {userid} -> {data: ENC [{orgId, orgName, address, logo, logoPath}]} */
    static JsonObject billOrganizations(ServerCall c) throws Exception {
        c.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.ref.list("billOrganizations")) {
            JsonObject org = e.getAsJsonObject().deepCopy();
            org.remove("accounts");
            list.add(org);
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.enc(list));
        return reply;
    }

    /** ENC {userid, orgId} -> {data: ENC [{accountId, accountNumber, accountType, orgId, agentCode, bankId}]} */
    static JsonObject billAccounts(ServerCall c) throws Exception {
        c.user();
        JsonObject org = c.ref.find("billOrganizations", "orgId", ServerCall.str(c.secure(), "orgId"));
        ServerCall.require(org != null, "Unknown organization");
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.enc(org.getAsJsonArray("accounts")));
        return reply;
    }

    /**
     * ENC {userid, pin, customerAccount, accountId, orgId, tagBillAccountNumber, amount, billNumber,
     * billDescription ...} -> the merchant's account pays the organisation's bill account.
     */
    static JsonObject billPayment(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        double amount = positive(d, "amount");
        JsonObject org = c.ref.find("billOrganizations", "orgId", ServerCall.str(d, "orgId"));
        ServerCall.require(org != null, "Unknown organization");
        ServerCall.require(!ServerCall.str(d, "billNumber").isEmpty(), "Bill number is required");
        ServerState.Account from = source(c, u, ServerCall.str(d, "customerAccount"), ServerCall.str(d, "pin"));
        ServerCall.require(from.balance >= amount, "Insufficient balance");
        from.balance -= amount;
        ServerState.Transaction t = record(c, u, TYPE_BILL, amount, from, ServerCall.str(d, "tagBillAccountNumber"));
        t.customerName = org.get("orgName").getAsString();
        t.billNumber = ServerCall.str(d, "billNumber");
        t.billDescription = ServerCall.str(d, "billDescription");
        return ServerCall.ok("Bill " + t.billNumber + " of " + money(amount) + " AFN paid to "
                + t.customerName + ",Your balance is " + money(from.balance) + " AFN");
    }

    static ServerState.Transaction record(ServerCall c, ServerState.User u, int type, double amount,
                                          ServerState.Account from, String to) {
        ServerState.Transaction t = c.state.addTransaction(u, type);
        t.paymentTypeId = type;
        t.totalPrice = amount;
        t.fromAccount = from.accountNo;
        t.toAccount = to;
        t.bankId = from.bankId;
        t.message = "Done";
        return t;
    }

    static JsonObject json(ServerState.Transaction t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("merchantId", t.merchantId);
        o.addProperty("totalItem", t.totalItem);
        o.addProperty("totalPrice", t.totalPrice);
        o.addProperty("customerName", t.customerName);
        o.addProperty("totalDiscount", t.totalDiscount);
        o.addProperty("payment_type_id", t.paymentTypeId);
        o.addProperty("transDate", t.date);
        o.addProperty("type", t.type);
        o.addProperty("fromAccountNumber", t.fromAccount);
        o.addProperty("toAccountNumber", t.toAccount);
        o.addProperty("transHID", t.id);
        o.addProperty("basketId", t.basketId);
        o.addProperty("message", t.message);
        o.addProperty("bankId", t.bankId);
        o.addProperty("transStatus", t.status);
        o.addProperty("billNumber", t.billNumber);
        o.addProperty("billDescription", t.billDescription);
        o.addProperty("commissionAmount", t.commission);
        return o;
    }

    /**
     * ENC {userid, merchantId[, transactionDate]} -> the newest records (older than transactionDate
     * when given) -> {transactionDate: oldest date returned, histories: ENC [record...]}; when none
     * are left, HTTP 400 {success: false, responseCode: 17}.
     */
    static JsonObject history(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        long before = ServerCall.str(c.secure(), "transactionDate").isEmpty() ? Long.MAX_VALUE
                : (long) ServerCall.amount(c.secure(), "transactionDate");
        JsonArray list = new JsonArray();
        long oldest = before == Long.MAX_VALUE ? 0 : before;
        for (int i = c.state.transactions.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
            ServerState.Transaction t = c.state.transactions.get(i);
            if (t.userId == u.userId && t.date < before) {
                list.add(json(t));
                oldest = t.date;
            }
        }
        if (list.size() == 0) {
            // The end of the history: the app stops asking for pages on an error with code 17.
            JsonObject end = ServerCall.fail("No more records");
            end.addProperty("responseCode", 17);
            throw new ServerCall.Refused(end, 400);
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("transactionDate", "" + oldest);
        reply.addProperty("histories", c.enc(list));
        return reply;
    }

    /** ENC {userid, merchantId} -> {reports: ENC [{name, unit_price, totalItem}]} summed over paid sales. */
    static JsonObject miniReport(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        Map<String, JsonObject> byItem = new LinkedHashMap<>();
        for (ServerState.Transaction t : c.state.transactions) {
            if (t.userId != u.userId || t.type != TYPE_SALE || t.status != 1) {
                continue;
            }
            for (JsonElement e : t.items) {
                JsonObject line = e.getAsJsonObject();
                String name = ServerCall.str(line, "item_name");
                JsonObject r = byItem.get(name);
                int count = ServerCall.num(line, "total_item", 0);
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("name", name);
                    r.addProperty("unit_price", ServerCall.str(line, "unit_price"));
                    r.addProperty("totalItem", "0");
                    byItem.put(name, r);
                }
                r.addProperty("totalItem", "" + (ServerCall.num(r, "totalItem", 0) + count));
            }
        }
        JsonArray list = new JsonArray();
        byItem.values().forEach(list::add);
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("reports", c.enc(list));
        return reply;
    }
}
