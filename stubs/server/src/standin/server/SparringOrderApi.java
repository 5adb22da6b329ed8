// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: sparring orders (陪练订单) and their evaluations.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of endpoints.md "My: sparring orders" and the ratings after a session; seed data in
 * data/sparring_order.json.
 *
 * Orders live in "orders" with the field names of the app's OrderInfo: id, fdUserId (the buyer),
 * fdEnvoyId (the envoy id), fdEnvoyUserId (the master's user id), fdSportType, fdTotalPrice (number),
 * fdQuantity (hours), fdTime ("9,10"), fdDateTime (yyyy-MM-dd), fdVenueId (the meeting place as text),
 * fdStatus, fdRemark (why it was closed), fdIsComplain ("1" once complained), fdCreateTime,
 * fdConfirmTime, fdPayTime (ms; 0 until then). Answers add the other side's fdNickName, fdHeadImage,
 * fdSex, fdTelephone and fdData.
 *
 * fdStatus: 0 to confirm, 1 to pay, 2 to do, 3 held (the master confirmed), 4 to rate (the user
 * confirmed; the price goes to the master's fdBalance), 5 rated, 6 closed (a paid order's price goes
 * back to the user's fdBalance). Paying (1 to 2, setting fdPayTime) is the checkout's. An order that is
 * gone (revoked by its user) is answered with code -666. Ratings go to "assessments" {fdOrderId,
 * fdEnvoyId, fdUserId, fdContent, fdScore, fdCreateTime}, complaints to "complaints" {fdOrderId,
 * fdUserId, content, fdCreateTime}.
 */
public final class SparringOrderApi {

    /** Code of an order that no longer exists (OrderDetailActivity's "revoked" branch). */
    public static final int REVOKED = -666;

    /** Which states each side may move an order to, from each state. */
    private static final Map<String, List<String>> MASTER = new HashMap<String, List<String>>();
    private static final Map<String, List<String>> BUYER = new HashMap<String, List<String>>();

    static {
        MASTER.put("0", Arrays.asList("1", "6"));
        MASTER.put("1", Arrays.asList("6"));
        MASTER.put("2", Arrays.asList("3", "6"));
        MASTER.put("3", Arrays.asList("6"));
        BUYER.put("0", Arrays.asList("6"));
        BUYER.put("1", Arrays.asList("6"));
        BUYER.put("2", Arrays.asList("4", "6"));
        BUYER.put("3", Arrays.asList("4", "6"));
    }

    private SparringOrderApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/order/filter/save.ajax", SparringOrderApi::save);
        r.on("/order/filter/list.ajax", SparringOrderApi::list);
        r.on("/order/filter/getOrder.ajax", SparringOrderApi::getOrder);
        r.on("/order/filter/update.ajax", SparringOrderApi::update);
        r.on("/order/filter/changeStatus.ajax", SparringOrderApi::changeStatus);
        r.on("/order/filter/delete.ajax", SparringOrderApi::delete);
        r.onAuth("/order/complain.ajax", SparringOrderApi::complain);
        r.on("/filter/me/envoyAssess.ajax", SparringOrderApi::assess);
        r.on("/comment/filter/selectUserComment.ajax", SparringOrderApi::userComment);
    }

    // /order/filter/save.ajax {fdEnvoyId, fdUserId, fdSportType, fdTotalPrice, fdTime "9,10",
    //   fdDateTime, fdQuantity, fdVenueId}: the price is the master's hourly price times the hours
    static Object save(Req q) {
        Store s = q.store();
        String me = q.userId();
        JsonObject envoy = s.byId("envoys", q.text("fdEnvoyId"));
        if (envoy == null || !"1".equals(Store.str(envoy, "fdStatus"))) {
            return Envelope.fail("该陪练师已下线，无法预约");
        }
        String masterId = Store.str(envoy, "fdEnvoyId");
        if (me.equals(masterId)) {
            return Envelope.fail("不能预约自己");
        }
        if (!EnvoyApi.listHas(Store.str(envoy, "fdSportType"), q.text("fdSportType"))) {
            return Envelope.fail("请选择约练项目");
        }
        if (q.text("fdVenueId").isEmpty()) {
            return Envelope.fail("请选择约练场地");
        }
        List<String> hours = EnvoyApi.split(q.text("fdTime"));
        Date date = EnvoyApi.parseDay(q.text("fdDateTime"));
        if (hours.isEmpty() || date == null) {
            return Envelope.fail("请选择陪练时间");
        }
        Collections.sort(hours, Comparator.comparingInt(EnvoyApi::parseInt));
        Calendar now = Calendar.getInstance();
        String day = EnvoyApi.day(date);
        int first = EnvoyApi.parseInt(hours.get(0));
        if (day.compareTo(EnvoyApi.day(now.getTime())) < 0
                || (day.equals(EnvoyApi.day(now.getTime())) && first <= now.get(Calendar.HOUR_OF_DAY))) {
            return Envelope.fail("预约时间已过");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (!EnvoyApi.hours(s, masterId, EnvoyApi.weekOf(c)).containsAll(hours)) {
            return Envelope.fail("所选时段陪练师没有空");
        }
        for (String h : EnvoyApi.booked(s, Store.str(envoy, "id"), day)) {
            if (hours.contains(h)) {
                return Envelope.fail("所选时段已被预约");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("fdUserId", me);
        o.addProperty("fdEnvoyId", Store.str(envoy, "id"));
        o.addProperty("fdEnvoyUserId", masterId);
        o.addProperty("fdSportType", q.text("fdSportType"));
        o.addProperty("fdTotalPrice", Store.num(envoy, "fdPrice", 0) * hours.size());
        o.addProperty("fdQuantity", hours.size());
        o.addProperty("fdTime", String.join(",", hours));
        o.addProperty("fdDateTime", day);
        o.addProperty("fdVenueId", q.text("fdVenueId"));
        o.addProperty("fdStatus", "0");
        o.addProperty("fdIsComplain", "0");
        o.addProperty("fdCreateTime", System.currentTimeMillis());
        o.addProperty("fdConfirmTime", 0);
        o.addProperty("fdPayTime", 0);
        s.insert("orders", o);
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(o, "id"));
        return Envelope.ok("预约成功", info);
    }

    // /order/filter/list.ajax {prefix selectByUser|selectByEnvoy, id, fdStatus?, currentPage, pageSize}
    static Object list(Req q) {
        Store s = q.store();
        final String me = q.userId();
        final boolean asMaster = "selectByEnvoy".equals(q.text("prefix"));
        final String status = q.text("fdStatus");
        List<JsonObject> mine = s.filter("orders", o -> me.equals(Store.str(o, asMaster ? "fdEnvoyUserId" : "fdUserId"))
                && (status.isEmpty() || status.equals(Store.str(o, "fdStatus"))));
        mine.sort(Comparator.comparingDouble((JsonObject o) -> Store.num(o, "fdCreateTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : mine) {
            rows.add(view(s, o, asMaster));
        }
        return Envelope.ok(q.page(rows));
    }

    // /order/filter/getOrder.ajax {prefix, fdOrderId}
    static Object getOrder(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        boolean asMaster = "selectByEnvoy".equals(q.text("prefix"));
        if (!q.userId().equals(Store.str(o, asMaster ? "fdEnvoyUserId" : "fdUserId"))) {
            return Envelope.fail("无权查看该订单");
        }
        return Envelope.ok(view(s, o, asMaster));
    }

    // /order/filter/update.ajax {fdOrderId, fdPrice?, fdDateTime?, fdTime?, fdQuantity?}: the master
    // changes the price or the time of an order still to confirm
    static Object update(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        if (!q.userId().equals(Store.str(o, "fdEnvoyUserId"))) {
            return Envelope.fail("只有陪练师可以修改订单");
        }
        if (!"0".equals(Store.str(o, "fdStatus"))) {
            return Envelope.fail("订单已确认，不能修改");
        }
        double price = Store.num(o, "fdTotalPrice", 0);
        if (q.has("fdPrice")) {
            try {
                price = Double.parseDouble(q.text("fdPrice"));
            } catch (NumberFormatException e) {
                return Envelope.fail("请输入正确的金钱格式");
            }
            if (price < 0.1) {
                return Envelope.fail("陪练价格必须大于0.1元");
            }
        }
        if (q.has("fdDateTime") || q.has("fdTime")) {
            List<String> hours = EnvoyApi.split(q.text("fdTime"));
            Date date = EnvoyApi.parseDay(q.text("fdDateTime"));
            if (hours.isEmpty() || date == null) {
                return Envelope.fail("请选择修改的陪练时间");
            }
            if (EnvoyApi.day(date).compareTo(EnvoyApi.day(new Date())) < 0) {
                return Envelope.fail("预约时间已过");
            }
            int oldHours = Math.max(1, (int) Store.num(o, "fdQuantity", 1));
            if (!q.has("fdPrice")) {
                price = price / oldHours * hours.size();
            }
            o.addProperty("fdDateTime", EnvoyApi.day(date));
            o.addProperty("fdTime", String.join(",", hours));
            o.addProperty("fdQuantity", hours.size());
        }
        o.addProperty("fdTotalPrice", Math.round(price * 100) / 100.0);
        return Envelope.ok("修改成功", null);
    }

    // /order/filter/changeStatus.ajax {fdStatus, fdOrderId, message?}
    static Object changeStatus(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        String me = q.userId();
        boolean master = me.equals(Store.str(o, "fdEnvoyUserId"));
        if (!master && !me.equals(Store.str(o, "fdUserId"))) {
            return Envelope.fail("无权操作该订单");
        }
        String from = Store.str(o, "fdStatus");
        String to = q.text("fdStatus");
        List<String> allowed = (master ? MASTER : BUYER).get(from);
        if (allowed == null || !allowed.contains(to)) {
            return Envelope.fail("订单状态已改变，请刷新后再试");
        }
        String message = q.text("message");
        if ("6".equals(to) && message.isEmpty()) {
            return Envelope.fail("请输入理由");
        }
        if (("3".equals(to) || "4".equals(to)) && endOf(o) > System.currentTimeMillis()) {
            return Envelope.fail("请陪练时间结束后再确认");
        }
        boolean paid = Store.num(o, "fdPayTime", 0) > 0;
        if ("1".equals(to)) {
            o.addProperty("fdConfirmTime", System.currentTimeMillis());
        } else if ("4".equals(to) && paid) {
            addBalance(s, Store.str(o, "fdEnvoyUserId"), Store.num(o, "fdTotalPrice", 0));
        } else if ("6".equals(to)) {
            o.addProperty("fdRemark", message);
            if (paid) {
                addBalance(s, Store.str(o, "fdUserId"), Store.num(o, "fdTotalPrice", 0));
            }
        }
        o.addProperty("fdStatus", to);
        return Envelope.ok(null);
    }

    // /order/filter/delete.ajax {fdOrderId}: the user revokes an order still to confirm, or either side
    // deletes a finished or closed one
    static Object delete(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        String me = q.userId();
        boolean buyer = me.equals(Store.str(o, "fdUserId"));
        if (!buyer && !me.equals(Store.str(o, "fdEnvoyUserId"))) {
            return Envelope.fail("无权操作该订单");
        }
        String status = Store.str(o, "fdStatus");
        if (!("5".equals(status) || "6".equals(status) || (buyer && "0".equals(status)))) {
            return Envelope.fail("该订单不能删除");
        }
        s.remove("orders", Store.str(o, "id"));
        return Envelope.ok(null);
    }

    // /order/complain.ajax {orderId, content}
    static Object complain(Req q) {
        Store s = q.store();
        String content = q.text("content");
        if (content.isEmpty()) {
            return Envelope.fail("请输入投诉内容");
        }
        JsonObject o = s.byId("orders", q.text("orderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        String me = q.userId();
        if (!me.equals(Store.str(o, "fdUserId")) && !me.equals(Store.str(o, "fdEnvoyUserId"))) {
            return Envelope.fail("无权操作该订单");
        }
        if ("1".equals(Store.str(o, "fdIsComplain"))) {
            return Envelope.fail("您已投诉过该订单");
        }
        JsonObject c = new JsonObject();
        c.addProperty("fdOrderId", Store.str(o, "id"));
        c.addProperty("fdUserId", me);
        c.addProperty("content", content);
        c.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("complaints", c);
        o.addProperty("fdIsComplain", "1");
        return Envelope.ok("投诉成功", null);
    }

    // /filter/me/envoyAssess.ajax {envoyId, content, fdOrderId, fdScore}
    static Object assess(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        if (!q.userId().equals(Store.str(o, "fdUserId")) || !q.text("envoyId").equals(Store.str(o, "fdEnvoyId"))) {
            return Envelope.fail("无权评价该订单");
        }
        if (!"4".equals(Store.str(o, "fdStatus"))) {
            return Envelope.fail("该订单现在不能评价");
        }
        int score = EnvoyApi.parseInt(q.text("fdScore"));
        if (score < 1 || score > 5) {
            return Envelope.fail("先评个星级呗~");
        }
        if (q.text("content").isEmpty()) {
            return Envelope.fail("给点意见和建议呗");
        }
        JsonObject a = new JsonObject();
        a.addProperty("fdOrderId", Store.str(o, "id"));
        a.addProperty("fdEnvoyId", Store.str(o, "fdEnvoyId"));
        a.addProperty("fdUserId", q.userId());
        a.addProperty("fdContent", q.text("content"));
        a.addProperty("fdScore", score);
        a.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("assessments", a);
        o.addProperty("fdStatus", "5");
        return Envelope.ok("评价成功", null);
    }

    // /comment/filter/selectUserComment.ajax {fdUserId (the rater), fdOrderId}
    static Object userComment(Req q) {
        Store s = q.store();
        JsonObject o = s.byId("orders", q.text("fdOrderId"));
        if (o == null) {
            return Envelope.fail(REVOKED, "该订单已被撤销");
        }
        String me = q.userId();
        if (!me.equals(Store.str(o, "fdUserId")) && !me.equals(Store.str(o, "fdEnvoyUserId"))) {
            return Envelope.fail("无权查看该评价");
        }
        final String orderId = Store.str(o, "id");
        final String rater = q.text("fdUserId").isEmpty() ? Store.str(o, "fdUserId") : q.text("fdUserId");
        JsonObject a = s.find("assessments", x -> orderId.equals(Store.str(x, "fdOrderId"))
                && rater.equals(Store.str(x, "fdUserId")));
        return Envelope.ok(a == null ? null : a.deepCopy());
    }

    // ---- helpers ----

    /** An order as one side sees it: with the other side's name, head, sex, phone and data. */
    static JsonObject view(Store s, JsonObject o, boolean asMaster) {
        JsonObject v = o.deepCopy();
        JsonObject other = s.byId("users", Store.str(o, asMaster ? "fdUserId" : "fdEnvoyUserId"));
        if (other != null) {
            JsonObject p = AccountApi.profile(s, other, null);
            v.addProperty("fdNickName", Store.str(p, "fdNickName"));
            v.addProperty("fdHeadImage", Store.str(p, "fdHeadImage"));
            v.addProperty("fdSex", Store.str(p, "fdSex"));
            v.addProperty("fdTelephone", Store.str(p, "fdTelephome"));
            if (asMaster) {
                v.addProperty("fdData", (Store.str(p, "fdAge") == null ? "" : Store.str(p, "fdAge") + "岁")
                        + "/" + nz(Store.str(p, "fdStature")) + "/" + nz(Store.str(p, "fdWeight")));
            }
        }
        if (!asMaster) {
            v.addProperty("fdData", Store.str(s.byId("envoys", Store.str(o, "fdEnvoyId")), "fdData"));
        }
        return v;
    }

    /** When the session ends: the first hour plus the hours booked, on the order's date (ms). */
    static long endOf(JsonObject o) {
        Date date = EnvoyApi.parseDay(Store.str(o, "fdDateTime"));
        List<String> hours = EnvoyApi.split(Store.str(o, "fdTime"));
        if (date == null || hours.isEmpty()) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.HOUR_OF_DAY, EnvoyApi.parseInt(hours.get(0)) + (int) Store.num(o, "fdQuantity", hours.size()));
        return c.getTimeInMillis();
    }

    private static void addBalance(Store s, String userId, double amount) {
        JsonObject u = s.byId("users", userId);
        if (u != null) {
            u.addProperty("fdBalance", EnvoyApi.AppMoney.cents(Store.num(u, "fdBalance", 0) + amount));
        }
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
