// Stands in for the app's backend (which can't be had): electricity bills and TV subscriptions (billPayment/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Electricity bills: each merchant keeps a list of saved bills; a bill number must be one of the
 * data file's electricityBills (customer name and amount due); paying takes the amount from the
 * merchant's account and marks the bill paid (its amount due is then 0). Subscriptions: the data
 * file's subscribers, found by phone, with their products; subscribing charges the product's price
 * to the chosen account.
 */
public final class BillPayEndpoints {

    /** History types as the app labels them (ActivitiesFragment): bill payment, subscription bill payment. */
    static final int TYPE_ELECTRICITY = 24;
    static final int TYPE_SUBSCRIPTION = 32;

    private BillPayEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("billPayment/getBills", BillPayEndpoints::bills);
        s.on("billPayment/addBill", BillPayEndpoints::addBill);
        s.on("billPayment/removeBill", BillPayEndpoints::removeBill);
        s.on("billPayment/getBill", BillPayEndpoints::bill);
        s.on("billPayment/payBill", BillPayEndpoints::payBill);
        s.on("billPayment/oqaabSearchCustomer", BillPayEndpoints::subscriber);
        s.on("billPayment/oqaabSubscribe", BillPayEndpoints::subscribe);
    }

    /** A saved bill as the app reads it; associateStatus 1 once the bill is paid. */
    static JsonObject json(ServerCall c, JsonObject saved) {
        JsonObject o = saved.deepCopy();
        o.remove("userId");
        o.addProperty("associateStatus", c.state.paidBills.containsKey(ServerCall.str(saved, "billNumber")) ? 1 : 0);
        return o;
    }

    /** The user's saved bill with the billId the call names; refused otherwise. */
    static JsonObject saved(ServerCall c, ServerState.User u) throws Exception {
        JsonObject b = c.state.savedBills.get(ServerCall.num(c.secure(), "billId", -1));
        ServerCall.require(b != null && ServerCall.num(b, "userId", -1) == u.userId, "Bill not found");
        return b;
    }

    /** ENC {userid} -> {billList: ENC [{billId, billNumber, customerName, customerMsisdn, associateStatus}]}. */
    static JsonObject bills(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject b : c.state.savedBills.values()) {
            if (ServerCall.num(b, "userId", -1) == u.userId) {
                list.add(json(c, b));
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("billList", c.enc(list));
        return reply;
    }

    /** ENC {userid, agentPin, customerMsisdn, billNumber, customerName} -> saved -> {billDetail: ENC bill}. */
    static JsonObject addBill(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        String number = ServerCall.str(d, "billNumber");
        ServerCall.require(c.ref.find("electricityBills", "billNumber", number) != null, "Unknown bill number " + number);
        TransactionEndpoints.source(c, u, "", ServerCall.str(d, "agentPin"));
        JsonObject b = new JsonObject();
        b.addProperty("billId", c.state.nextRecordId++);
        b.addProperty("userId", u.userId);
        b.addProperty("billNumber", number);
        b.addProperty("customerName", ServerCall.str(d, "customerName"));
        b.addProperty("customerMsisdn", ServerState.localPhone(ServerCall.str(d, "customerMsisdn")));
        c.state.savedBills.put(b.get("billId").getAsInt(), b);
        JsonObject reply = ServerCall.ok("Bill " + number + " is added");
        reply.addProperty("billDetail", c.enc(json(c, b)));
        return reply;
    }

    /** ENC {userid, agentPin, billId} -> the saved bill is removed. */
    static JsonObject removeBill(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject b = saved(c, u);
        TransactionEndpoints.source(c, u, "", ServerCall.str(c.secure(), "agentPin"));
        c.state.savedBills.remove(b.get("billId").getAsInt());
        return ServerCall.ok("Bill " + ServerCall.str(b, "billNumber") + " is removed");
    }

    /** ENC {userid, agentPin, customerMsisdn, billId} -> {billDetail: ENC{billId, billNumber, customerName, amount}}. */
    static JsonObject bill(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject b = saved(c, u);
        TransactionEndpoints.source(c, u, "", ServerCall.str(c.secure(), "agentPin"));
        String number = ServerCall.str(b, "billNumber");
        JsonObject bill = c.ref.find("electricityBills", "billNumber", number);
        JsonObject detail = new JsonObject();
        detail.addProperty("billId", ServerCall.str(b, "billId"));
        detail.addProperty("billNumber", number);
        detail.addProperty("customerName", ServerCall.str(bill, "customerName"));
        detail.addProperty("amount", c.state.paidBills.containsKey(number) ? "0" : ServerCall.str(bill, "amount"));
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("billDetail", c.enc(detail));
        return reply;
    }

    /** ENC {userid, agentPin, amount, billId, merchantId} -> the merchant's account pays the amount due. */
    static JsonObject payBill(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        JsonObject b = saved(c, u);
        String number = ServerCall.str(b, "billNumber");
        double amount = TransactionEndpoints.positive(d, "amount");
        ServerCall.require(!c.state.paidBills.containsKey(number), "Bill " + number + " is already paid");
        ServerState.Account from = TransactionEndpoints.source(c, u, "", ServerCall.str(d, "agentPin"));
        ServerCall.require(from.balance >= amount, "Insufficient balance");
        from.balance -= amount;
        ServerState.Transaction t = TransactionEndpoints.record(c, u, TYPE_ELECTRICITY, amount, from, number);
        t.customerName = ServerCall.str(c.ref.find("electricityBills", "billNumber", number), "customerName");
        t.billNumber = number;
        t.billDescription = "Electricity bill";
        t.commission = CommissionEndpoints.of(c, TYPE_ELECTRICITY, amount);
        c.state.paidBills.put(number, t.id);
        return ServerCall.ok("Bill " + number + " of " + TransactionEndpoints.money(amount) + " AFN is paid,"
                + "Your balance is " + TransactionEndpoints.money(from.balance) + " AFN");
    }

    /** ENC {userid, phone} -> {data: ENC{oUserid, firstName, lastName, products: [{productId, productName, productPrice}]}}. */
    static JsonObject subscriber(ServerCall c) throws Exception {
        c.user();
        String phone = ServerState.localPhone(ServerCall.str(c.secure(), "phone"));
        JsonObject found = c.ref.find("subscribers", "phone", phone);
        ServerCall.require(found != null, "No subscriber has the number " + phone);
        JsonObject data = found.deepCopy();
        data.remove("phone");
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.enc(data));
        return reply;
    }

    /**
     * ENC {userid, oUserid, productId, fromAccount, pin, bankId, accountType, accountId, merchantId}
     * -> the product's price is taken from that account and the subscription recorded.
     */
    static JsonObject subscribe(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        JsonObject subscriber = c.ref.find("subscribers", "oUserid", ServerCall.str(d, "oUserid"));
        ServerCall.require(subscriber != null, "Unknown subscriber");
        JsonObject product = null;
        for (JsonElement e : subscriber.getAsJsonArray("products")) {
            if (ServerCall.str(e.getAsJsonObject(), "productId").equals(ServerCall.str(d, "productId"))) {
                product = e.getAsJsonObject();
            }
        }
        ServerCall.require(product != null, "Unknown product");
        double price = product.get("productPrice").getAsDouble();
        ServerState.Account from = TransactionEndpoints.source(c, u, ServerCall.str(d, "fromAccount"), ServerCall.str(d, "pin"));
        ServerCall.require(from.balance >= price, "Insufficient balance");
        from.balance -= price;
        String name = ServerCall.str(subscriber, "firstName") + " " + ServerCall.str(subscriber, "lastName");
        ServerState.Transaction t = TransactionEndpoints.record(c, u, TYPE_SUBSCRIPTION, price, from, ServerCall.str(subscriber, "oUserid"));
        t.customerName = name;
        t.billNumber = ServerCall.str(subscriber, "oUserid");
        t.billDescription = ServerCall.str(product, "productName");
        t.commission = CommissionEndpoints.of(c, TYPE_SUBSCRIPTION, price);
        return ServerCall.ok(ServerCall.str(product, "productName") + " for " + name + " is paid: "
                + TransactionEndpoints.money(price) + " AFN");
    }
}
