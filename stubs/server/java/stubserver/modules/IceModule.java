// Part of the stand-in school back end (stubs/server) for tests and local runs: login, the office/messages/My pages, account settings.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The Ice web API ({ice} = /ice): teacher login, the office and messages pages, the My tab's data,
 * avatar upload, password change; and the account API under {practice}/user (phone number, SMS
 * codes, forgotten password; success code "200"). Passwords arrive RSA-encrypted (the app's
 * EncryptUtil); SMS codes are kept in the store's "smsCodes" list. The login reply carries the
 * user's classes and the textbook catalogue (subject, publisher, grade) for the app's pickers.
 */
public class IceModule implements StubServer.Module {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALVtwZn+fiU/aO18vnzEwHZ+fGxHhMICgM+Je0aOIhTELzR8fP2EfV3vdHxFdMsXhtX1P/CP8Ww2PxsT5c6sPX37q6a0F8oAMTZLTMRytH0phOEyZdoEjRgz70ZYRfnLRNSUlFi3U7q9dRU+IIQz9+Ll3uE8LwIIpxKI7KJiwdSrAgMBAAECgYB9VXc7RN4sKSP5fAWz98/li/e0bau+wy/tL1KkKShOJEFgBufp0w8wR223M9w9OOGDCUvEigwD722k7RgCsGZBah+Be/mEbIs2if/GNu7NTjNBGeSD/AUnt1RtIhSGeZm7hhyivmhjlPzO9pdAYOFxPBMLiSLXKm8KyTzUk19owQJBAN7GPfzz3Pld/m3nMna4XSVkcF2+g8v1T99f+VYBoK1fZVocPcaAGzlj7nORWn/4gAvbYCLZVVhbuCqSYYyXbhsCQQDQfOTsl4jixjfYvzzKTI2A30tEa//lpZeb1s3zRfZPXx+XhJ6PMLrAVHwwM9xK9hy3aCUCaMvWZ3uR6X47R1yxAkAZkaNXvx2juXgUYS7XlX2LZyXGfLFf3X4XY0qY5oLso0BcwVUNzXJSeffKZ+p9OaZotfsoxM0Y4R4YNMjhfBf1AkEAp/JEExaKzWsxp6d919TNFGhL4IVDcYHwXDgwVW0hWpTdBRhvBhgSCEbGd6n/Jl+ViGUbkxJKSZ+42jSGXEhDMQJALbSZ4pqEllnSk3CV3MuQZMf8P8HcDOKOL3FNoXI0iw3EGowgz08tXhIOUA1FPwKjKy0Fd3k+GS8rdn2SiZ324A==";
    private static final Random RANDOM = new Random();

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.route("/ice/login/tea/info", this::login);
        server.route("/ice/app/info", this::office);
        server.route("/ice/app/", this::modulePage);
        server.route("/ice/im/info", this::messages);
        server.route("/ice/im/message", this::message);
        server.route("/ice/me/info", r -> Reply.code("01", "jf", points(r.param("userId")), "funcData", store.list("functions")));
        server.route("/ice/me/upload", this::upload);
        server.route("/ice/xkcc/compelEditPassWord", this::changePassword);
        server.route("/practice/user/getPhoneByLoginName", this::phone);
        server.route("/practice/user/getPhoneCodeForModify", r -> sendCode(r, false));
        server.route("/practice/user/getPhoneCodeForForget", r -> sendCode(r, true));
        server.route("/practice/user/setNewPhone", r -> withCode(r, false));
        server.route("/practice/user/resetPassWord", r -> withCode(r, true));
    }

    /** A teacher or student by account or by id. */
    private JsonObject user(String field, String value) {
        JsonObject u = store.find("teachers", field, value);
        return u != null ? u : store.find("students", field, value);
    }

    static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Weak: shorter than 8 characters, or only one kind of letters, digits, other signs. */
    static boolean weak(String password) {
        int kinds = (password.matches(".*[A-Za-z].*") ? 1 : 0) + (password.matches(".*[0-9].*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return password.length() < 8 || kinds < 2;
    }

    private Reply login(Request r) {
        JsonObject u = user("account", r.param("userName"));
        String password = r.param("passWord") == null ? null : decrypt(r.param("passWord"));
        if (u == null || password == null || !password.equals(Store.str(u, "password"))) {
            return Reply.code("02");
        }
        JsonArray classes = new JsonArray();
        for (JsonElement cid : u.has("classIds") ? u.getAsJsonArray("classIds") : new JsonArray()) {
            JsonObject c = store.find("classes", "cid", cid.getAsString());
            classes.add(Reply.obj("cid", Store.str(c, "cid"), "cname", Store.str(c, "cname")));
        }
        JsonObject info = Reply.obj("userType", Store.str(u, "userType"), "userId", Store.str(u, "id"),
                "name", Store.str(u, "name"), "photoPath", Store.str(u, "photoPath"));
        JsonArray textbooks = new JsonArray();
        for (JsonElement b : store.list("textbooks")) {
            JsonObject book = b.getAsJsonObject();
            textbooks.add(Reply.obj("subject", Store.str(book, "subject"), "publisher", Store.str(book, "publisher"), "grade", Store.str(book, "grade")));
        }
        return Reply.code("01", "info", info, "content", Reply.obj("classes", classes, "textbooks", textbooks), "popd", weak(password) ? "101" : null);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Reply.esc(title) + "</title></head><body><h3>" + Reply.esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The office page: the teacher's modules, each a link {ice}/app/<key> (a key may carry parameters). */
    private Reply office(Request r) {
        JsonObject u = user("id", r.param("userId"));
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonElement e : store.list("modules")) {
            JsonObject m = e.getAsJsonObject();
            String key = Store.str(m, "key");
            body.append("<li><a href=\"").append(Reply.esc(key)).append(key.contains("?") ? "&amp;" : "?").append("userId=").append(Reply.esc(r.param("userId")))
                    .append("\">").append(Reply.esc(Store.str(m, "name"))).append("</a></li>");
        }
        return Reply.html(page(Store.str(u, "name") + "老师的办公", body + "</ul>"));
    }

    /** A module without a native screen: its name and the teacher's classes. */
    private Reply modulePage(Request r) {
        JsonObject m = store.find("modules", "key", r.path().substring("/ice/app/".length()));
        JsonObject u = user("id", r.param("userId"));
        if (m == null || u == null) {
            return Reply.status(404, "no such module or user");
        }
        StringBuilder classes = new StringBuilder();
        for (JsonElement cid : u.has("classIds") ? u.getAsJsonArray("classIds") : new JsonArray()) {
            classes.append("<li>").append(Reply.esc(Store.str(store.find("classes", "cid", cid.getAsString()), "cname"))).append("</li>");
        }
        return Reply.html(page(Store.str(m, "name"), "<p>" + Reply.esc(Store.str(u, "name")) + "</p><ul>" + classes + "</ul>"));
    }

    /** The messages page: the user's messages, newest first, each a link to its page. */
    private Reply messages(Request r) {
        StringBuilder body = new StringBuilder("<ul>");
        List<JsonObject> mine = store.where("messages", "toUserId", r.param("userId"));
        mine.sort((a, b) -> Store.str(b, "time").compareTo(Store.str(a, "time")));
        for (JsonObject m : mine) {
            body.append("<li><a href=\"message?id=" + Reply.esc(Store.str(m, "id")) + "\">" + Reply.esc(Store.str(m, "title"))
                    + "</a> " + Reply.esc(Store.str(m, "fromName")) + " " + Reply.esc(Store.str(m, "time")) + "</li>");
        }
        return Reply.html(page("消息", body + "</ul>"));
    }

    private Reply message(Request r) {
        JsonObject m = store.byId("messages", r.param("id"));
        return m == null ? Reply.status(404, "no such message") : Reply.html(page(Store.str(m, "title"),
                "<p>" + Reply.esc(Store.str(m, "fromName")) + " " + Reply.esc(Store.str(m, "time")) + "</p><p>"
                        + Reply.esc(Store.str(m, "content")) + "</p>"));
    }

    private String points(String personId) {
        int sum = 0;
        for (JsonObject p : store.where("points", "personId", personId)) {
            sum += Integer.parseInt(Store.str(p, "integralScore"));
        }
        return String.valueOf(sum);
    }

    private Reply upload(Request r) {
        JsonObject u = user("id", r.param("userId"));
        Request.Part file = r.file("file");
        if (u == null || file == null) {
            return Reply.code("03");
        }
        u.addProperty("photoPath", store.saveFile(file.fileName, file.data));
        return Reply.code("01", "photoPath", Store.str(u, "photoPath"));
    }

    private Reply changePassword(Request r) {
        JsonObject u = user("id", r.param("personId"));
        String password = r.param("passWord") == null ? null : decrypt(r.param("passWord"));
        if (u == null || password == null || password.isEmpty()) {
            return Reply.code("03");
        }
        u.addProperty("password", password);
        return Reply.code("01", "msg", "修改成功");
    }

    private Reply phone(Request r) {
        JsonObject u = user("account", r.param("userName"));
        return u == null ? Reply.code("201", "msg", "用户不存在") : Reply.code("200", "msg", "成功", "phone", Store.str(u, "phone"));
    }

    /** Sends (stores) a 6-digit code for the account and phone; for a reset the phone must be the bound one. */
    private Reply sendCode(Request r, boolean bound) {
        JsonObject u = user("account", r.param("userName"));
        String phone = r.param("telephone");
        if (u == null) {
            return Reply.code("201", "msg", "用户不存在");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.code("202", "msg", "手机号码格式不正确");
        }
        if (bound && !phone.equals(Store.str(u, "phone"))) {
            return Reply.code("204", "msg", "手机号码与账号不符");
        }
        JsonObject old = store.find("smsCodes", "userName", r.param("userName"));
        store.list("smsCodes").remove(old);
        store.add("smsCodes", Reply.obj("userName", r.param("userName"), "telephone", phone,
                "code", String.format("%06d", RANDOM.nextInt(1000000))));
        return Reply.code("200", "msg", "验证码已发送");
    }

    /** Checks the stored code, then binds the new phone or sets the new password. */
    private Reply withCode(Request r, boolean resetPassword) {
        JsonObject sent = store.find("smsCodes", "userName", r.param("userName"));
        JsonObject u = user("account", r.param("userName"));
        if (u == null || sent == null || !Store.str(sent, "telephone").equals(r.param("telephone"))
                || !Store.str(sent, "code").equals(r.param("code"))) {
            return Reply.code("203", "msg", "验证码错误");
        }
        String password = resetPassword ? decrypt(r.param("passWord")) : null;
        if (resetPassword && (password == null || password.isEmpty())) {
            return Reply.code("205", "msg", "密码不能为空");
        }
        store.list("smsCodes").remove(sent);
        u.addProperty(resetPassword ? "password" : "phone", resetPassword ? password : r.param("telephone"));
        return Reply.code("200", "msg", resetPassword ? "密码已重置" : "修改成功");
    }
}
