// Stands in for the app's backend (which can't be had): sign-up, sign-in, password and account endpoints (auth/*).
package server;

import com.google.gson.JsonObject;

/**
 * auth/* : phone check, sign-up, sign-in, password reset (security question or e-mail),
 * password check, e-mail / security question change, deactivation, push token, profile check.
 */
public final class AuthEndpoints {

    private AuthEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("auth/checkDuplicatePhone", AuthEndpoints::checkDuplicatePhone);
        s.on("auth/signup", AuthEndpoints::signUp);
        s.on("auth/signIn", AuthEndpoints::signIn);
        s.on("auth/emailByPhone", AuthEndpoints::emailByPhone);
        s.on("auth/checkSecurityQforgot", AuthEndpoints::checkSecurityQuestion);
        s.on("auth/forgotPassword", AuthEndpoints::forgotPassword);
        s.on("auth/passwordResetByEmail", AuthEndpoints::passwordResetByEmail);
        s.on("auth/checkPassword", AuthEndpoints::checkPassword);
        s.on("auth/changeEmail", AuthEndpoints::changeEmail);
        s.on("auth/changeSecurityQu", AuthEndpoints::changeSecurityQuestion);
        s.on("auth/deActivitAcc", AuthEndpoints::deactivate);
        s.on("auth/updateFCMToken", AuthEndpoints::updateFcmToken);
        s.on("auth/checkProfile", AuthEndpoints::checkProfile);
        s.on("staticData/getSecurityQuestions", AuthEndpoints::securityQuestions);
    }

    /** {"data":{"phone"}} -> success true when the phone is already registered. */
    static JsonObject checkDuplicatePhone(ServerCall c) {
        String phone = ServerCall.str(c.plain(), "phone");
        boolean exists = c.state.userByPhone(phone) != null;
        return exists ? ServerCall.ok("This phone number is already registered")
                : ServerCall.fail("This phone number is not registered");
    }

    /** Registers a user and opens a session: {success, message, key, token, userInfo}. */
    static JsonObject signUp(ServerCall c) {
        JsonObject d = c.plain();
        String phone = ServerState.localPhone(ServerCall.str(d, "phone"));
        String password = ServerCall.str(d, "password");
        int questionId = ServerCall.num(d, "questionId", -1);
        String answer = ServerCall.str(d, "questionAnswer");
        ServerCall.require(phone.length() == 9, "Invalid phone number");
        ServerCall.require(c.state.userByPhone(phone) == null, "This phone number is already registered");
        ServerCall.require(!password.isEmpty(), "Password is required");
        ServerCall.require(c.ref.find("securityQuestions", "id", "" + questionId) != null, "Select a security question");
        ServerCall.require(!answer.isEmpty(), "Answer is required");
        ServerState.User u = c.state.addUser(phone, password, questionId, answer);
        for (String f : new String[]{"ip", "mac", "imei", "agent", "deviceName", "usertype"}) {
            u.device.addProperty(f, ServerCall.str(d, f));
        }
        JsonObject reply = ServerCall.ok("Registered successfully");
        reply.addProperty("key", c.server.crypto().publicKeyBase64());
        reply.addProperty("token", c.state.newSession(u));
        reply.addProperty("userInfo", userInfo(c, u).toString());
        return reply;
    }

    /** Checks phone and password and opens a session: {success, message, key, token, userInfo, qrNumber}. */
    static JsonObject signIn(ServerCall c) {
        JsonObject d = c.plain();
        String phone = ServerCall.str(d, "phone");
        if (phone.isEmpty()) {
            phone = ServerCall.str(d, "username");
        }
        ServerState.User u = c.state.userByPhone(phone);
        ServerCall.require(u != null && u.password.equals(ServerCall.str(d, "password")),
                "Phone number or password is incorrect");
        ServerCall.require(!u.deactivated, "This account is deactivated");
        JsonObject reply = ServerCall.ok("Signed in successfully");
        reply.addProperty("key", c.server.crypto().publicKeyBase64());
        reply.addProperty("token", c.state.newSession(u));
        reply.addProperty("userInfo", userInfo(c, u).toString());
        ServerState.Merchant m = c.state.merchantOf(u);
        if (m != null) {
            reply.addProperty("qrNumber", m.qrNumber);
        }
        return reply;
    }

    static JsonObject userInfo(ServerCall c, ServerState.User u) {
        ServerState.Merchant m = c.state.merchantOf(u);
        JsonObject info = new JsonObject();
        info.addProperty("userid", u.userId);
        info.addProperty("merchantId", m == null ? 0 : m.merchantId);
        info.addProperty("active", m == null ? 0 : m.active);
        info.addProperty("full_name", u.fullName());
        info.addProperty("image", u.profileImage);
        return info;
    }

    /** {"data":{"username"}} -> {success, email} for a registered phone. */
    static JsonObject emailByPhone(ServerCall c) {
        ServerState.User u = c.state.userByPhone(ServerCall.str(c.plain(), "username"));
        ServerCall.require(u != null, "No user exists with this phone number");
        JsonObject reply = ServerCall.ok("User found");
        reply.addProperty("email", u.email);
        return reply;
    }

    /** {"data":{"username","questionId","answer"}} -> success when both match what was registered. */
    static JsonObject checkSecurityQuestion(ServerCall c) {
        JsonObject d = c.plain();
        ServerState.User u = c.state.userByPhone(ServerCall.str(d, "username"));
        ServerCall.require(u != null, "No user exists with this phone number");
        boolean match = u.questionId == ServerCall.num(d, "questionId", -1)
                && u.answer.equalsIgnoreCase(ServerCall.str(d, "answer"));
        return match ? ServerCall.ok("Answer is correct") : ServerCall.fail("Incorrect question or answer");
    }

    /** {"data":{"phone","newPassword"}} -> sets the new password. */
    static JsonObject forgotPassword(ServerCall c) {
        JsonObject d = c.plain();
        ServerState.User u = c.state.userByPhone(ServerCall.str(d, "phone"));
        ServerCall.require(u != null, "No user exists with this phone number");
        String newPassword = ServerCall.str(d, "newPassword");
        ServerCall.require(!newPassword.isEmpty(), "Password is required");
        u.password = newPassword;
        return ServerCall.ok("Password updated");
    }

    /** {"data":{"username","email"}} -> success when the e-mail is the one on file (a reset mail would go there). */
    static JsonObject passwordResetByEmail(ServerCall c) {
        JsonObject d = c.plain();
        ServerState.User u = c.state.userByPhone(ServerCall.str(d, "username"));
        ServerCall.require(u != null && !u.email.isEmpty()
                && u.email.equalsIgnoreCase(ServerCall.str(d, "email")), "E-mail does not match");
        return ServerCall.ok("A password reset link was sent to " + u.email);
    }

    /** ENC {userid, password} -> success when the password is right. */
    static JsonObject checkPassword(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        return u.password.equals(ServerCall.str(c.secure(), "password"))
                ? ServerCall.ok("Password is correct") : ServerCall.fail("Password is incorrect");
    }

    /** ENC {userid, password, email} */
    static JsonObject changeEmail(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        ServerCall.require(u.password.equals(ServerCall.str(d, "password")), "Password is incorrect");
        String email = ServerCall.str(d, "email");
        ServerCall.require(email.contains("@"), "Invalid e-mail");
        u.email = email;
        return ServerCall.ok("E-mail changed to " + email);
    }

    /** ENC {userid, password, questionId, newAnswer} */
    static JsonObject changeSecurityQuestion(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        JsonObject d = c.secure();
        ServerCall.require(u.password.equals(ServerCall.str(d, "password")), "Password is incorrect");
        int questionId = ServerCall.num(d, "questionId", -1);
        ServerCall.require(c.ref.find("securityQuestions", "id", "" + questionId) != null, "Unknown question");
        u.questionId = questionId;
        u.answer = ServerCall.str(d, "newAnswer");
        return ServerCall.ok("Security question updated");
    }

    /** ENC {userid, password} -> the account is deactivated and its sessions end. */
    static JsonObject deactivate(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerCall.require(u.password.equals(ServerCall.str(c.secure(), "password")), "Password is incorrect");
        u.deactivated = true;
        c.state.sessions.values().removeIf(id -> id == u.userId);
        return ServerCall.ok("Account deactivated");
    }

    /** ENC {userid, merchantId, fcmToken} */
    static JsonObject updateFcmToken(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        u.fcmToken = ServerCall.str(c.secure(), "fcmToken");
        return ServerCall.ok("Token updated");
    }

    /** ENC {userid, merchantId} -> success when the merchant has linked an account (MoreFragment reads it so). */
    static JsonObject checkProfile(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        boolean complete = !c.state.accountsOf(u).isEmpty();
        return complete ? ServerCall.ok("Profile is complete") : ServerCall.fail("Please link a bank account");
    }

    /** LANG-ONLY -> {success, questions:[{id, name}]} */
    static JsonObject securityQuestions(ServerCall c) {
        JsonObject reply = ServerCall.ok("");
        reply.add("questions", c.ref.list("securityQuestions"));
        return reply;
    }
}
