// Stands in for the app's backend (which can't be had): what the server holds, in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, sessions, merchant applications, bank accounts, shop categories and items, baskets,
 * customer wallets and transactions. All access goes through the server's single lock
 * (the handlers synchronize on this object).
 */
public class ServerState {

    public static class User {
        public int userId;
        public String phone;
        public String password;
        public int questionId;
        public String answer;
        public String email = "";
        public String name = "";
        public String lastName = "";
        public int gender;
        public String profileImage = "";
        public String fcmToken = "";
        public boolean deactivated;
        public int merchantId;
        public JsonObject prefs = new JsonObject();
        public JsonObject device = new JsonObject();
        /** Notifications for the user: {id, status, type, title, msg, date, read, seen}. */
        public JsonArray notifications = new JsonArray();

        public String fullName() {
            return (name + " " + lastName).trim();
        }
    }

    public static class Merchant {
        public int merchantId;
        public int userId;
        public int qrNumber;
        /** 0 pending, 1 active, 2 rejected, 3 deleted (as the app reads it). */
        public int active;
        public JsonObject application = new JsonObject();
        public Map<String, String> files = new LinkedHashMap<>();
    }

    public static class Account {
        public int accountId;
        public int userId;
        public int bankId;
        public String bankName = "";
        public int currencyId;
        public String currencyName = "";
        public String accountNo = "";
        public String holderName = "";
        public String pin = "";
        public String merchantCode = "";
        public String cvv2 = "";
        public String agentCode = "";
        public int accountType;
        public int defaultAccount;
        public double balance;
        public long addDate;
        public long updateDate;
        public long expiryDate;
    }

    public static class Category {
        public int categoryId;
        public int merchantId;
        public String nameEn = "";
        public String nameDr = "";
        public String namePa = "";
        public String image = "";
    }

    public static class Item {
        public int itemId;
        public int categoryId;
        public int merchantId;
        public String itemName = "";
        public double costPrice;
        public double sellPrice;
        public int itemAmount;
        public String description = "";
        public int unitId;
        public String unit = "";
        public int currencyId;
        public String currency = "";
        public String itemImage = "";
    }

    public static class Basket {
        public String basketId;
        public int merchantId;
        public int userId;
        public String qrCode;
        public JsonArray items = new JsonArray();
        public double totalPrice;
        public double totalDiscount;
        public double totalPayable;
        /** 0 waiting for payment, 1 paid, 2 cancelled. */
        public int status;
        public int transactionId;
    }

    public static class Transaction {
        public int id;
        public int merchantId;
        public int userId;
        /** The app's history type / channel (2 = sale; others are cash-in, transfer, top-up ...). */
        public int type;
        public int paymentTypeId;
        public int totalItem;
        public double totalPrice;
        public double totalDiscount;
        public double commission;
        public String customerName = "";
        public String fromAccount = "";
        public String toAccount = "";
        public int basketId;
        public String message = "";
        public int bankId;
        /** 1 done, 0 voided (the app marks a state-0 record cancelled). */
        public int status = 1;
        public String billNumber = "";
        public String billDescription = "";
        public long date;
        public JsonArray items = new JsonArray();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new LinkedHashMap<>();
    public final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final Map<String, Basket> baskets = new LinkedHashMap<>();
    public final Map<String, Double> wallets = new LinkedHashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** Cash-outs waiting for the customer's one-time code: {id, userId, customer, amount, otp, done}. */
    public final List<JsonObject> codeCashouts = new ArrayList<>();
    /** Text messages sent to phones, as the phone would show them: {to, text}. */
    public final List<JsonObject> sms = new ArrayList<>();
    /** Electricity bills the merchants saved: billId -> {billId, userId, billNumber, customerName, customerMsisdn}. */
    public final Map<Integer, JsonObject> savedBills = new LinkedHashMap<>();
    /** Electricity bill number -> id of the transaction that paid it. */
    public final Map<String, Integer> paidBills = new LinkedHashMap<>();
    /** Support messages by user id, seeded from the data file on first read: {id, title, content, status ...}. */
    public final Map<Integer, List<JsonObject>> messages = new LinkedHashMap<>();
    /** Chat lines of the support messages: {id, msg_id, localid, text, sender_id, receiver_id, date}. */
    public final List<JsonObject> chats = new ArrayList<>();
    /** The next id of a code cash-out, saved bill, support message or chat line. */
    public int nextRecordId = 1;
    /** Uploaded files by their path under the uploads folder, where the app reads them from. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private int nextUserId = 1;
    private int nextMerchantId = 1;
    private int nextAccountId = 1;
    private int nextCategoryId = 1;
    private int nextItemId = 1;
    private int nextBasketId = 1;
    private int nextTransactionId = 1;
    private int nextNotificationId = 1;
    private final SecureRandom random = new SecureRandom();

    /** Normalises a phone the way AppUtils.toLocalPhoneNumber does: the 9-digit local number. */
    public static String localPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.replaceAll("[^0-9+]", "");
        if (p.startsWith("+93")) {
            p = p.substring(3);
        } else if (p.startsWith("0093")) {
            p = p.substring(4);
        } else if (p.startsWith("93") && p.length() == 11) {
            p = p.substring(2);
        } else if (p.startsWith("0")) {
            p = p.substring(1);
        }
        return p;
    }

    public User userByPhone(String phone) {
        String local = localPhone(phone);
        for (User u : users.values()) {
            if (u.phone.equals(local)) {
                return u;
            }
        }
        return null;
    }

    public User addUser(String phone, String password, int questionId, String answer) {
        User u = new User();
        u.userId = nextUserId++;
        u.phone = localPhone(phone);
        u.password = password;
        u.questionId = questionId;
        u.answer = answer;
        u.prefs.addProperty("transSMS", true);
        u.prefs.addProperty("transEmail", true);
        u.prefs.addProperty("addsSMS", true);
        u.prefs.addProperty("addsEmail", true);
        users.put(u.userId, u);
        return u;
    }

    public String newSession(User u) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        String token = sb.toString();
        sessions.put(token, u.userId);
        return token;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token.trim());
        return id == null ? null : users.get(id);
    }

    public Merchant addMerchant(User u) {
        Merchant m = new Merchant();
        m.merchantId = nextMerchantId++;
        m.userId = u.userId;
        m.qrNumber = 100000 + m.merchantId;
        merchants.put(m.merchantId, m);
        u.merchantId = m.merchantId;
        return m;
    }

    public Merchant merchantOf(User u) {
        return u == null ? null : merchants.get(u.merchantId);
    }

    public Account addAccount(User u) {
        Account a = new Account();
        a.accountId = nextAccountId++;
        a.userId = u.userId;
        a.addDate = System.currentTimeMillis() / 1000;
        a.updateDate = a.addDate;
        if (accountsOf(u).isEmpty()) {
            a.defaultAccount = 1;
        }
        accounts.put(a.accountId, a);
        return a;
    }

    public List<Account> accountsOf(User u) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.userId == u.userId) {
                list.add(a);
            }
        }
        return list;
    }

    /** The user's default account, or the first one, or null when none is linked. */
    public Account defaultAccount(User u) {
        List<Account> list = accountsOf(u);
        for (Account a : list) {
            if (a.defaultAccount == 1) {
                return a;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public Category addCategory(int merchantId) {
        Category c = new Category();
        c.categoryId = nextCategoryId++;
        c.merchantId = merchantId;
        categories.put(c.categoryId, c);
        return c;
    }

    public Item addItem(int merchantId, int categoryId) {
        Item i = new Item();
        i.itemId = nextItemId++;
        i.merchantId = merchantId;
        i.categoryId = categoryId;
        items.put(i.itemId, i);
        return i;
    }

    public int itemCount(int categoryId) {
        int n = 0;
        for (Item i : items.values()) {
            if (i.categoryId == categoryId) {
                n++;
            }
        }
        return n;
    }

    public Basket addBasket(int merchantId, int userId) {
        Basket b = new Basket();
        b.basketId = "" + (nextBasketId++);
        b.merchantId = merchantId;
        b.userId = userId;
        b.qrCode = "HP-" + merchantId + "-" + b.basketId;
        baskets.put(b.basketId, b);
        return b;
    }

    public Transaction addTransaction(User u, int type) {
        Transaction t = new Transaction();
        t.id = nextTransactionId++;
        t.userId = u.userId;
        t.merchantId = u.merchantId;
        t.type = type;
        t.date = System.currentTimeMillis() / 1000;
        transactions.add(t);
        return t;
    }

    /** Adds an unread, unseen notification for the user. */
    public void notify(User u, int type, String title, String msg) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNotificationId++);
        n.addProperty("status", 1);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("msg", msg);
        n.addProperty("date", System.currentTimeMillis() / 1000);
        n.addProperty("read", "0");
        n.addProperty("seen", "0");
        u.notifications.add(n);
    }

    public Transaction transaction(int id) {
        for (Transaction t : transactions) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
