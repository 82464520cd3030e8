// Stands in for the app's backend (which can't be had): the card processor behind transaction/posPay and transaction/getZmkZpk.
package server;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * Card payments read by the audio-jack reader. The test cards (number, expiry as YYMM, PIN,
 * holder) are the data file's "cards". posPay is called two ways: SwipeWithCardActivity sends
 * {track2, fromAccountNumber, pin, amount, bankId, currencyId, accountId}; DirectPaymentActivity,
 * after getZmkZpk, sends {track2, pinBlock, payableAmount, cardHolder ...}. In both the card is
 * the track 2 number and expiry (PAN=YYMM...); on success the merchant's default account is
 * credited and the sale recorded.
 */
public final class CardEndpoints {

    /** The card acquirer of the data file's banks (the bank DirectPayActivity looks for). */
    static final int CARD_BANK_ID = 57;

    private CardEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("transaction/getZmkZpk", CardEndpoints::keys);
        s.on("transaction/posPay", CardEndpoints::pay);
    }

    /**
     * ENC {userid} -> {logout, success, message}. DirectPaymentResponseListener reads only success
     * and then sends the PIN it was given as pinBlock, as typed; no key field is read.
     */
    static JsonObject keys(ServerCall c) throws Exception {
        c.merchant();
        return ServerCall.ok("");
    }

    /** ENC card payment (either caller) -> the card is checked and the amount paid to the merchant. */
    static JsonObject pay(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        c.merchant();
        JsonObject d = c.secure();
        boolean direct = d.has("pinBlock");
        double amount = TransactionEndpoints.positive(d, direct ? "payableAmount" : "amount");
        String pin = ServerCall.str(d, direct ? "pinBlock" : "pin");
        String track2 = ServerCall.str(d, "track2");
        int sep = track2.indexOf('=');
        String number = sep < 0 ? "" : track2.substring(0, sep);
        String expiry = sep < 0 || track2.length() < sep + 5 ? "" : track2.substring(sep + 1, sep + 5);
        JsonObject card = c.ref.find("cards", "number", number);
        ServerCall.require(card != null && ServerCall.str(card, "expiry").equals(expiry), "Unknown card");
        YearMonth expires = YearMonth.parse(expiry, DateTimeFormatter.ofPattern("yyMM"));
        ServerCall.require(!expires.isBefore(YearMonth.now()), "The card has expired");
        ServerCall.require(ServerCall.str(card, "pin").equals(pin), "Wrong PIN");
        ServerState.Account to = c.state.defaultAccount(u);
        ServerCall.require(to != null, "Please link your merchant account first");
        to.balance += amount;
        ServerState.Transaction t = c.state.addTransaction(u, TransactionEndpoints.TYPE_SALE);
        t.paymentTypeId = TransactionEndpoints.TYPE_SALE;
        t.bankId = CARD_BANK_ID;
        t.totalPrice = amount;
        t.customerName = ServerCall.str(card, "holder");
        t.fromAccount = "************" + number.substring(number.length() - 4);
        t.toAccount = to.accountNo;
        t.message = "Paid by card";
        return ServerCall.ok("Card payment of " + TransactionEndpoints.money(amount) + " AFN received from "
                + t.customerName);
    }
}
