// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the account area (login, register, SMS code, profile, phone and password
// changes, payment password, reminder settings, version check, password reset, feedback, token).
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
 * Reminder settings live in "settings" as the app's RemindInfo {id, fdUserId, fdKey, fdCode, value};
 * app releases in "versions" as the app's VersonBean {id, fdDeviceType, fdVersionNo, fdUrl, fdIsUpdate,
 * fdContent, fdCreateTime}.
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
        r.on("/login/register.ajax", AccountApi::registerUser);
        r.on("/index/validateCode.ajax", AccountApi::validateCode);
        r.on("/filter/me/save.htm", AccountApi::saveUser);
        r.on("/filter/me/saveTelephone.ajax", AccountApi::saveTelephone);
        r.on("/filter/me/changeTelephone.ajax", AccountApi::changeTelephone);
        r.on("/filter/me/changePassword.ajax", AccountApi::changePassword);
        // also used by wallet-checkout (balance payments and withdrawals ask it first)
        r.on("/user/getUserBing.ajax", AccountApi::getUserBing);
        r.onAuth("/user/changeTradePassword.ajax", AccountApi::changeTradePassword);
        // MessageApi's header names these two; only the account area's MessageRemindActivity calls them
        r.on("/config/getSetting.ajax", AccountApi::getSetting);
        r.on("/config/setChangeConfig.ajax", AccountApi::setChangeConfig);
        // also used by home-messages (HomePageActivity's start-up check)
        r.on("/version/queryVersion.ajax", AccountApi::queryVersion);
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

    // /login/register.ajax {phone, password (MD5), fdNickName, validateCode, validateDate}
    static Object registerUser(Req q) {
        String phone = q.text("phone");
        String password = q.text("password");
        String nickName = q.text("fdNickName");
        if (phone.isEmpty()) {
            return Envelope.fail("手机号不能为空!");
        }
        if (!phone.matches("1\\d{10,}")) {
            return Envelope.fail("您输入的手机号有误,请重新输入!");
        }
        if (nickName.isEmpty()) {
            return Envelope.fail("昵称不能为空");
        }
        if (password.isEmpty()) {
            return Envelope.fail("请输入密码");
        }
        Store s = q.store();
        String bad = Sms.check(s, phone, q.param("validateCode"), q.param("validateDate"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        if (userByTel(s, phone) != null) {
            return Envelope.fail("该手机号已注册，请直接登录");
        }
        // what the new user has not filled in yet is left out (null), as the profile screens expect
        JsonObject user = new JsonObject();
        user.addProperty("fdTelephome", phone);
        user.addProperty("fdPassWord", password.toLowerCase(Locale.ROOT));
        user.addProperty("fdNickName", nickName);
        user.addProperty("fdBalance", "0.00");
        user.addProperty("fdPoint", "0");
        user.addProperty("fdFrom", "app");
        user.addProperty("envoyStatus", -1);
        user.addProperty("isTrainers", 0);
        user.addProperty("fdEnvoyId", "");
        user.addProperty("fdRegisteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        s.insert("users", user);
        return Envelope.ok("注册成功", null);
    }

    // /index/validateCode.ajax {validateCode, validateDate}; a signed-in user's code must have gone to their phone
    static Object validateCode(Req q) {
        JsonObject user = q.user();
        String tel = user == null ? null : Store.str(user, "fdTelephome");
        String bad = Sms.check(q.store(), tel, q.param("validateCode"), q.param("validateDate"));
        return bad != null ? Envelope.fail(bad) : Envelope.ok("验证成功", null);
    }

    // /filter/me/save.htm multipart {birthday, sex, area, stature, weight, remark, nickName?, icon (file, empty = unchanged)}
    static Object saveUser(Req q) {
        JsonObject user = q.user();
        if (q.has("nickName")) {
            if (q.text("nickName").isEmpty()) {
                return Envelope.fail("昵称不能为空");
            }
            user.addProperty("fdNickName", q.text("nickName"));
        }
        String[][] fields = { { "birthday", "fdBirthday" }, { "sex", "fdSex" }, { "area", "fdArea" },
                { "stature", "fdStature" }, { "weight", "fdWeight" }, { "remark", "fdRemark" } };
        for (String[] f : fields) {
            if (q.has(f[0])) {
                user.addProperty(f[1], q.text(f[0]));
            }
        }
        // a date column: no date is stored as none, not as ""
        if (q.text("birthday").isEmpty()) {
            user.remove("fdBirthday");
        }
        user.remove("fdAge");
        String head = q.saveFile("icon");
        if (head != null) {
            user.addProperty("fdHeadImage", head);
        }
        return Envelope.ok("保存成功", null);
    }

    // /filter/me/saveTelephone.ajax {telephone, password (MD5, the login password to set), validateCode, validateDate}
    static Object saveTelephone(Req q) {
        String tel = q.text("telephone");
        String password = q.text("password");
        if (tel.isEmpty()) {
            return Envelope.fail("手机号不能为空!");
        }
        if (password.isEmpty()) {
            return Envelope.fail("请设置登陆密码");
        }
        Store s = q.store();
        String bad = Sms.check(s, tel, q.param("validateCode"), q.param("validateDate"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        JsonObject user = q.user();
        JsonObject owner = userByTel(s, tel);
        if (owner != null && !Store.str(owner, "id").equals(Store.str(user, "id"))) {
            return Envelope.fail("该手机号已被其他账号绑定");
        }
        user.addProperty("fdTelephome", tel);
        user.addProperty("fdPassWord", password.toLowerCase(Locale.ROOT));
        return Envelope.ok("手机绑定成功", null);
    }

    // /filter/me/changeTelephone.ajax {newTelephone, password (MD5, the login password), validateCode, validateDate}
    static Object changeTelephone(Req q) {
        String tel = q.text("newTelephone");
        JsonObject user = q.user();
        if (tel.isEmpty()) {
            return Envelope.fail("手机号不能为空!");
        }
        if (!q.text("password").equalsIgnoreCase(Store.str(user, "fdPassWord"))) {
            return Envelope.fail("登录密码错误");
        }
        Store s = q.store();
        String bad = Sms.check(s, tel, q.param("validateCode"), q.param("validateDate"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        if (tel.equals(Store.str(user, "fdTelephome"))) {
            return Envelope.fail("新手机号与当前绑定的手机号相同");
        }
        if (userByTel(s, tel) != null) {
            return Envelope.fail("该手机号已被其他账号绑定");
        }
        user.addProperty("fdTelephome", tel);
        return Envelope.ok("手机号更换成功", null);
    }

    // /filter/me/changePassword.ajax {password (old), newPassword, checkPassword} (all MD5)
    static Object changePassword(Req q) {
        JsonObject user = q.user();
        String newPassword = q.text("newPassword");
        if (!q.text("password").equalsIgnoreCase(Store.str(user, "fdPassWord"))) {
            return Envelope.fail("原密码错误");
        }
        if (newPassword.isEmpty()) {
            return Envelope.fail("新密码不能为空");
        }
        if (!newPassword.equalsIgnoreCase(q.text("checkPassword"))) {
            return Envelope.fail("两次输入的密码不一致");
        }
        user.addProperty("fdPassWord", newPassword.toLowerCase(Locale.ROOT));
        return Envelope.ok("密码修改成功", null);
    }

    // /user/getUserBing.ajax {userId}: whether the user has a phone and a payment password
    static Object getUserBing(Req q) {
        String userId = q.text("userId");
        JsonObject user = userId.isEmpty() ? q.user() : q.store().byId("users", userId);
        if (user == null) {
            return Envelope.fail("没有该用户信息！");
        }
        JsonObject info = new JsonObject();
        info.addProperty("isBingTel", filled(user, "fdTelephome") ? 1 : 0);
        info.addProperty("isBingTradepwd", filled(user, "fdTradePassword") ? 1 : 0);
        return Envelope.ok(info);
    }

    // /user/changeTradePassword.ajax {newTradePassword (MD5), validateCode, validateDate} (user from the token;
    // the app checks the SMS code first through /index/validateCode.ajax and sends these two empty)
    static Object changeTradePassword(Req q) {
        String pass = q.text("newTradePassword");
        if (pass.isEmpty()) {
            return Envelope.fail("请输入支付密码");
        }
        JsonObject user = q.user();
        if (!q.text("validateCode").isEmpty()) {
            String bad = Sms.check(q.store(), Store.str(user, "fdTelephome"), q.param("validateCode"), q.param("validateDate"));
            if (bad != null) {
                return Envelope.fail(bad);
            }
        }
        user.addProperty("fdTradePassword", pass.toLowerCase(Locale.ROOT));
        return Envelope.ok("支付密码设置成功", null);
    }

    // /config/getSetting.ajax {fdUserId, fdKey}: the stored setting, or info null (the app's defaults)
    static Object getSetting(Req q) {
        return Envelope.ok(setting(q.store(), q.text("fdUserId"), q.text("fdKey")));
    }

    // /config/setChangeConfig.ajax {fdUserId, fdKey, fdCode, value}
    static Object setChangeConfig(Req q) {
        String userId = q.text("fdUserId");
        String key = q.text("fdKey");
        Store s = q.store();
        if (userId.isEmpty() || s.byId("users", userId) == null) {
            return Envelope.fail("请先登录");
        }
        if (key.isEmpty()) {
            return Envelope.fail("参数错误");
        }
        JsonObject rec = setting(s, userId, key);
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("fdUserId", userId);
            rec.addProperty("fdKey", key);
            s.insert("settings", rec);
        }
        rec.addProperty("fdCode", q.text("fdCode"));
        rec.addProperty("value", q.text("value"));
        return Envelope.ok("设置成功", null);
    }

    private static boolean filled(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v != null && !v.isEmpty();
    }

    private static JsonObject setting(Store s, final String userId, final String key) {
        return s.find("settings", o -> userId.equals(Store.str(o, "fdUserId")) && key.equals(Store.str(o, "fdKey")));
    }

    // /version/queryVersion.ajax {fdDeviceType}: the newest release for the device type
    static Object queryVersion(Req q) {
        final String type = q.text("fdDeviceType").isEmpty() ? "android" : q.text("fdDeviceType");
        JsonObject latest = null;
        for (JsonObject v : q.store().where("versions", "fdDeviceType", type)) {
            if (latest == null || Store.num(v, "fdCreateTime", 0) >= Store.num(latest, "fdCreateTime", 0)) {
                latest = v;
            }
        }
        if (latest == null) {
            return Envelope.fail("暂无版本信息");
        }
        JsonObject info = new JsonObject();
        info.add("version", latest.deepCopy());
        String content = Store.str(latest, "fdContent");
        return Envelope.ok("最新版本：" + Store.str(latest, "fdVersionNo")
                + (content == null || content.isEmpty() ? "" : "\n" + content), info);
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
