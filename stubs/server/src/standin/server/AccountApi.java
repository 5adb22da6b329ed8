// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the account area (login, SMS code, profile, password reset, feedback, token).
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Account endpoints (endpoints.md "Account / login / profile", and FEEDBACK of "Misc").
 *
 * Users live in the "users" collection with the field names of the app's UserBean: id, fdTelephome
 * (sic, the phone), fdPassWord (lower-case MD5 hex, as the app sends it), fdTradePassword (same),
 * fdNickName, fdHeadImage ("/files/..." or absolute), fdSex ("M"/"F"), fdArea, fdBirthday (yyyy-MM-dd),
 * fdStature, fdWeight, fdRemark, fdBalance, fdPoint, fdFrom, envoyStatus, isTrainers, fdEnvoyId,
 * fdRegisteTime. Follows live in "attentions" as {fdUserId (follower), attentionUserId (followed)};
 * getUser counts them. Feedback goes to "feedbacks" as {fdUserId, content, contact, fdCreateTime}.
 */
public final class AccountApi {

    private AccountApi() {
    }

    public static void register(Router r, final Store s) {
        r.on("/login/validate.ajax", AccountApi::login);
        r.on("/login/securityCode.ajax", AccountApi::securityCode);
        r.on("/user/getUser.ajax", AccountApi::getUser);
        r.on("/user/resetPassword.ajax", AccountApi::resetPassword);
        r.on("/filter/me/feedBack.ajax", AccountApi::feedBack);
        r.on("/token/refreshToken.ajax", AccountApi::refreshToken);
    }

    // /login/validate.ajax {phone, password (MD5), deviceType, channelId?}
    static Object login(Req q) {
        String phone = q.text("phone");
        String password = q.text("password");
        if (phone.isEmpty()) {
            return Envelope.fail("请输入手机号码");
        }
        if (password.isEmpty()) {
            return Envelope.fail("请输入密码");
        }
        Store s = q.store();
        JsonObject user = userByTel(s, phone);
        if (user == null || !password.equalsIgnoreCase(Store.str(user, "fdPassWord"))) {
            return Envelope.fail("该手机号或密码错误！");
        }
        if (q.has("deviceType")) {
            user.addProperty("fdDeviceType", q.text("deviceType"));
        }
        if (!q.text("channelId").isEmpty()) {
            user.addProperty("fdChannelId", q.text("channelId"));
        }
        String userId = Store.str(user, "id");
        JsonObject session = Session.issue(s, userId);
        JsonObject info = new JsonObject();
        info.addProperty("userId", userId);
        info.addProperty("tel", Store.str(user, "fdTelephome"));
        info.addProperty("tokenValue", Store.str(session, "tokenValue"));
        info.addProperty("fdRefreshToken", Store.str(session, "fdRefreshToken"));
        info.addProperty("fdExpiresIn", Session.EXPIRES_IN_MS);
        return Envelope.ok("登录成功", info);
    }

    // /login/securityCode.ajax {phone}
    static Object securityCode(Req q) {
        String phone = q.text("phone");
        if (phone.isEmpty()) {
            return Envelope.fail("手机号不能为空!");
        }
        if (!phone.matches("1\\d{10,}")) {
            return Envelope.fail("您输入的手机号有误,请重新输入!");
        }
        JsonObject rec = Sms.send(q.store(), phone);
        JsonObject info = new JsonObject();
        info.addProperty("validateDate", Store.str(rec, "validateDate"));
        return Envelope.ok("验证码已发送，请注意查收", info);
    }

    // /user/getUser.ajax {userId}
    static Object getUser(Req q) {
        String userId = q.text("userId");
        JsonObject user = userId.isEmpty() ? null : q.store().byId("users", userId);
        if (user == null) {
            return Envelope.fail("没有该用户信息！");
        }
        return Envelope.ok(profile(q.store(), user, q.userId()));
    }

    // /user/resetPassword.ajax {telephone, password (MD5), validateCode, validateDate}
    static Object resetPassword(Req q) {
        String tel = q.text("telephone");
        String password = q.text("password");
        if (tel.isEmpty()) {
            return Envelope.fail("请输入手机号码");
        }
        if (password.isEmpty()) {
            return Envelope.fail("请输入密码");
        }
        Store s = q.store();
        String bad = Sms.check(s, tel, q.param("validateCode"), q.param("validateDate"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        JsonObject user = userByTel(s, tel);
        if (user == null) {
            return Envelope.fail("该手机号尚未注册");
        }
        user.addProperty("fdPassWord", password.toLowerCase(Locale.ROOT));
        Session.endAll(s, Store.str(user, "id"));
        return Envelope.ok("密码重置成功，请重新登录", null);
    }

    // /filter/me/feedBack.ajax {content, contact} (user from the token)
    static Object feedBack(Req q) {
        String content = q.text("content");
        if (content.isEmpty()) {
            return Envelope.fail("反馈内容不能为空");
        }
        JsonObject fb = new JsonObject();
        fb.addProperty("fdUserId", q.userId());
        fb.addProperty("content", content);
        fb.addProperty("contact", q.text("contact"));
        fb.addProperty("fdCreateTime", System.currentTimeMillis());
        q.store().insert("feedbacks", fb);
        return Envelope.ok("感谢您的反馈！", null);
    }

    // /token/refreshToken.ajax {fdRefreshToken, fdUserId}
    static Object refreshToken(Req q) {
        JsonObject session = Session.refresh(q.store(), q.text("fdUserId"), q.text("fdRefreshToken"));
        if (session == null) {
            return Envelope.fail("登录已失效，请重新登录");
        }
        JsonObject info = new JsonObject();
        info.addProperty("fdAccessToken", Store.str(session, "tokenValue"));
        info.addProperty("fdRefreshToken", Store.str(session, "fdRefreshToken"));
        info.addProperty("fdExpiresIn", Session.EXPIRES_IN_MS);
        return Envelope.ok(info);
    }

    // ---- helpers for the other areas ----

    /** The user with this phone, or null. */
    public static JsonObject userByTel(Store s, String tel) {
        return tel == null ? null : s.find("users", "fdTelephome", tel.trim());
    }

    /**
     * A user as the app's UserBean reads it: the stored fields without the passwords, plus fansCount,
     * attentionCount, fdAge (from fdBirthday when it has none) and status, the viewer's follow state
     * ("0" not followed, "3" followed, "1" both follow each other).
     */
    public static JsonObject profile(Store s, JsonObject user, String viewerId) {
        JsonObject p = user.deepCopy();
        p.remove("fdPassWord");
        p.remove("fdTradePassword");
        p.remove("fdChannelId");
        p.remove("fdDeviceType");
        String id = Store.str(user, "id");
        int fans = s.where("attentions", "attentionUserId", id).size();
        int attention = s.where("attentions", "fdUserId", id).size();
        p.addProperty("fansCount", fans);
        p.addProperty("attentionCount", String.valueOf(attention));
        if (!p.has("fdAge") || p.get("fdAge").isJsonNull()) {
            String age = ageOf(Store.str(user, "fdBirthday"));
            if (age != null) {
                p.addProperty("fdAge", age);
            }
        }
        p.addProperty("status", followState(s, viewerId, id));
        return p;
    }

    /** "0" viewer does not follow target, "3" follows, "1" both follow each other. */
    public static String followState(Store s, String viewerId, String targetId) {
        if (viewerId == null || targetId == null) {
            return "0";
        }
        boolean follows = follows(s, viewerId, targetId);
        if (!follows) {
            return "0";
        }
        return follows(s, targetId, viewerId) ? "1" : "3";
    }

    private static boolean follows(Store s, final String from, final String to) {
        return s.find("attentions", o -> from.equals(Store.str(o, "fdUserId"))
                && to.equals(Store.str(o, "attentionUserId"))) != null;
    }

    private static String ageOf(String birthday) {
        if (birthday == null || birthday.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            Date d = f.parse(birthday.trim());
            Calendar b = Calendar.getInstance();
            b.setTime(d);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(Math.max(0, age));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Lower-case MD5 hex of a text (UTF-8), as the app sends passwords. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
