// Stands in for the app's backend (which can't be had): reference lists, profile, texts, support and the merchant application.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * staticData/* lists, profile/* (user info, profile, notification preferences), main/* (about,
 * terms, privacy, FAQ, tutorials, support reports), notifications, and the merchant application
 * with its uploads (the Retrofit calls of MerchantApiService).
 */
public final class MerchantEndpoints {

    /** File types of uploadImageFile: 1 profile, 2 national id, 3 licence, 4 electricity, 5 article, 6 contract. */
    static final String[] FILE_TYPES = {"", "profile", "nid", "licence", "electricity", "article", "contract"};

    private MerchantEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("staticData/getProvince", c -> list(c, "provinces", "provinces"));
        s.on("staticData/getDistrict", MerchantEndpoints::districts);
        s.on("staticData/getVillage", MerchantEndpoints::villages);
        s.on("staticData/storeType", c -> list(c, "stores", "storeTypes"));
        s.on("staticData/applicationType", c -> list(c, "applicationTypes", "applicationTypes"));
        s.on("staticData/getStaticData", MerchantEndpoints::staticData);
        s.on("staticData/getBankCurrencies", MerchantEndpoints::bankCurrencies);
        s.on("main/getAboutUs", c -> text(c, "aboutUs"));
        s.on("main/getTermsConds", c -> text(c, "terms"));
        s.on("main/getPrivcyPolicy", c -> text(c, "privacy"));
        s.on("main/faq", c -> list(c, "data", "faq"));
        s.on("main/tutorial", c -> list(c, "tutorial", "tutorial"));
        s.on("main/getReportType", c -> list(c, "reportTypes", "reportTypes"));
        s.on("main/sendReport", MerchantEndpoints::sendReport);
        s.on("profile/getUserInfo", MerchantEndpoints::userInfo);
        s.on("profile/updateProfile", MerchantEndpoints::updateProfile);
        s.on("profile/getPref", MerchantEndpoints::preferences);
        s.on("profile/changePref", MerchantEndpoints::changePreferences);
        s.on("profile/getNotifications", MerchantEndpoints::notifications);
        s.on("profile/changeNotifRead", MerchantEndpoints::notificationRead);
        s.on("profile/changeNotifStatus", MerchantEndpoints::notificationsSeen);
        s.on("profile/msgNotCount", MerchantEndpoints::counts);
        // Retrofit calls of MerchantApiService
        s.on("auth/applyMerchant", MerchantEndpoints::applyMerchant);
        s.on("auth/uploadImage", c -> upload(c, "image"));
        s.on("auth/uploadImageFile", c -> upload(c, "file"));
        s.on("auth/uploadPdf", c -> upload(c, "pdf"));
        s.on("profile/updateProfileImage", MerchantEndpoints::updateProfileImage);
    }

    static JsonObject list(ServerCall c, String replyName, String listName) {
        JsonObject reply = ServerCall.ok("");
        reply.add(replyName, c.ref.list(listName));
        return reply;
    }

    /** {"data":{"provinceId"}} -> {districts:[{districtId, name}]} of that province. */
    static JsonObject districts(ServerCall c) {
        JsonObject reply = ServerCall.ok("");
        reply.add("districts", c.ref.filter("districts", "provinceId", ServerCall.str(c.plain(), "provinceId")));
        return reply;
    }

    /** {"data":{"districtId"}} -> {villages:[{code, name}]} of that district. */
    static JsonObject villages(ServerCall c) {
        JsonObject reply = ServerCall.ok("");
        reply.add("villages", c.ref.filter("villages", "districtId", ServerCall.str(c.plain(), "districtId")));
        return reply;
    }

    static JsonObject staticData(ServerCall c) {
        JsonObject reply = ServerCall.ok("");
        reply.add("ownerships", c.ref.list("ownerships"));
        reply.add("licenseTypes", c.ref.list("licenseTypes"));
        return reply;
    }

    static JsonObject bankCurrencies(ServerCall c) {
        JsonObject reply = ServerCall.ok("");
        reply.add("bankDetails", c.ref.list("banks"));
        reply.add("currencyDetails", c.ref.list("currencies"));
        return reply;
    }

    /** LANG-ONLY -> {"data": html} in the asked language. */
    static JsonObject text(ServerCall c, String name) {
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.ref.text(name, c.lang()));
        return reply;
    }

    /** ENC {userid, reporttext, reportid} -> stored. */
    static JsonObject sendReport(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        ServerCall.require(c.ref.find("reportTypes", "id", ServerCall.str(d, "reportid")) != null, "Unknown report type");
        ServerCall.require(!ServerCall.str(d, "reporttext").isEmpty(), "Report text is empty");
        JsonObject report = new JsonObject();
        report.addProperty("userid", u.userId);
        report.addProperty("reportid", ServerCall.num(d, "reportid", 0));
        report.addProperty("reporttext", ServerCall.str(d, "reporttext"));
        report.addProperty("date", System.currentTimeMillis() / 1000);
        c.state.reports.add(report);
        return ServerCall.ok("Your report has been sent");
    }

    /** ENC {userid} -> {info: ENC{name, lastName, gender, profileImage, merchantId, active}, qrNumber}. */
    static JsonObject userInfo(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Merchant m = c.state.merchantOf(u);
        JsonObject info = new JsonObject();
        info.addProperty("name", u.name);
        info.addProperty("lastName", u.lastName);
        info.addProperty("gender", u.gender);
        info.addProperty("profileImage", u.profileImage);
        info.addProperty("email", u.email);
        info.addProperty("phone", u.phone);
        info.addProperty("merchantId", m == null ? 0 : m.merchantId);
        info.addProperty("active", m == null ? 0 : m.active);
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("info", c.enc(info));
        if (m != null) {
            reply.addProperty("qrNumber", m.qrNumber);
            reply.addProperty("active", m.active);
        }
        return reply;
    }

    /** ENC {userid, name, lastName, gender} */
    static JsonObject updateProfile(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        ServerCall.require(!ServerCall.str(d, "name").isEmpty(), "Name is required");
        u.name = ServerCall.str(d, "name");
        u.lastName = ServerCall.str(d, "lastName");
        u.gender = ServerCall.num(d, "gender", u.gender);
        return ServerCall.ok("Profile updated");
    }

    /** ENC {userid} -> {data: ENC{transSMS, transEmail, addsSMS, addsEmail} as 0/1}. */
    static JsonObject preferences(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject settings = new JsonObject();
        for (String k : new String[]{"transSMS", "transEmail", "addsSMS", "addsEmail"}) {
            settings.addProperty(k, u.prefs.get(k).getAsBoolean() ? 1 : 0);
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("data", c.enc(settings));
        return reply;
    }

    /** ENC {userid, transSMS, transEmail, addsSMS, addsEmail} ("true"/"false" or 1/0). */
    static JsonObject changePreferences(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        for (String k : new String[]{"transSMS", "transEmail", "addsSMS", "addsEmail"}) {
            if (d.has(k)) {
                String v = ServerCall.str(d, k);
                u.prefs.addProperty(k, v.equalsIgnoreCase("true") || v.equals("1"));
            }
        }
        return ServerCall.ok("Settings updated");
    }

    /** ENC {userid} -> {notification: ENC [{id, status, type, title, msg, date, read, seen}]}, newest first. */
    static JsonObject notifications(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonArray list = new JsonArray();
        for (int i = u.notifications.size() - 1; i >= 0; i--) {
            list.add(u.notifications.get(i));
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("notification", c.enc(list));
        return reply;
    }

    /** ENC {userid, notid} -> that notification is read. */
    static JsonObject notificationRead(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        String id = ServerCall.str(c.secure(), "notid");
        for (JsonElement e : u.notifications) {
            if (ServerCall.str(e.getAsJsonObject(), "id").equals(id)) {
                e.getAsJsonObject().addProperty("read", "1");
                return ServerCall.ok("");
            }
        }
        return ServerCall.fail("Notification not found");
    }

    /** ENC {userid} -> all notifications are seen. */
    static JsonObject notificationsSeen(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        for (JsonElement e : u.notifications) {
            e.getAsJsonObject().addProperty("seen", "1");
        }
        return ServerCall.ok("");
    }

    /** ENC {userid} -> {msgNo: unread support messages (the server holds none), notifNo: unseen notifications}. */
    static JsonObject counts(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        int unseen = 0;
        for (JsonElement e : u.notifications) {
            if (ServerCall.str(e.getAsJsonObject(), "seen").equals("0")) {
                unseen++;
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("msgNo", MessageEndpoints.unread(c, u));
        reply.addProperty("notifNo", unseen);
        return reply;
    }

    /**
     * Body {"data": ENC{userid, nationalId, name, fatherName, provinceId ..., storeName, tin, appType ...}}:
     * stores the application (a second one replaces the first) with status 0 (pending) ->
     * {success, message, info: ENC{merchantId, activate}, responseCode}.
     */
    static JsonObject applyMerchant(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        for (String f : new String[]{"nationalId", "name", "storeName", "provinceId", "districtId", "bnsProvinceId",
                "bnsDistrictId", "storeTypeId", "appType"}) {
            if (ServerCall.str(d, f).isEmpty()) {
                JsonObject reply = ServerCall.fail("Missing " + f);
                reply.addProperty("responseCode", 12);
                reply.addProperty("info", "");
                return reply;
            }
        }
        ServerState.Merchant m = c.state.merchantOf(u);
        if (m == null) {
            m = c.state.addMerchant(u);
        }
        m.application = d.deepCopy();
        m.active = 0;
        if (u.name.isEmpty()) {
            u.name = ServerCall.str(d, "name");
        }
        if (u.email.isEmpty()) {
            u.email = ServerCall.str(d, "email");
        }
        JsonObject info = new JsonObject();
        info.addProperty("merchantId", m.merchantId);
        info.addProperty("activate", m.active);
        JsonObject reply = ServerCall.ok("Your application has been received");
        reply.addProperty("responseCode", 0);
        reply.addProperty("info", c.enc(info));
        return reply;
    }

    /** Multipart: data = ENC{userid[, merchantId, fileType]}, one file part -> {success, message, fileName}. */
    static JsonObject upload(ServerCall c, String kind) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        ServerCall.require(!c.request.files.isEmpty(), "No file received");
        String original = c.request.files.values().iterator().next();
        int fileType = ServerCall.num(d, "fileType", 0);
        String label = fileType > 0 && fileType < FILE_TYPES.length ? FILE_TYPES[fileType] : kind;
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String fileName = u.userId + "_" + label + "_" + System.nanoTime() + ext;
        ServerState.Merchant m = c.state.merchantOf(u);
        if (m != null) {
            m.files.put(label, fileName);
        }
        FileEndpoints.store(c, u, label, fileName);
        if (fileType == 1 || "profile".equals(label)) {
            u.profileImage = fileName;
        }
        JsonObject reply = ServerCall.ok("File uploaded");
        reply.addProperty("fileName", fileName);
        return reply;
    }

    /** Multipart: data = ENC{userid}, part "profileImage" -> {success, profileImage}. */
    static JsonObject updateProfileImage(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        c.secure();
        ServerCall.require(!c.request.files.isEmpty(), "No file received");
        String original = c.request.files.values().iterator().next();
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        u.profileImage = "profile/" + u.userId + "_" + System.nanoTime() + ext;
        FileEndpoints.store(c, u, "profile", u.profileImage);
        JsonObject reply = ServerCall.ok("Profile image updated");
        reply.addProperty("profileImage", u.profileImage);
        return reply;
    }
}
