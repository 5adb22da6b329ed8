// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the pay area (balance payments, WeChat prepay, order and pay queries,
// course orders and their payment, coupons).
package standin.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints of endpoints.md "Pay (WeChat / server-side pay)", updateBalance, the coupon list and the
 * course order save; seed data (the coupons) in data/pay.json.
 *
 * Orders: sparring orders in "orders" (the app's OrderInfo fields; fdStatus "1" confirmed and waiting
 * for payment, "2" paid), activity orders in "activityOrders" (ActivityApi's; fdStatus 0 unpaid,
 * 1 signed up) and course orders in "courseOrders" (CourseOrderDetail fields; fdStatus "0" unpaid, "1" paid).
 * Balance top-ups are "recharges" {fdUserId, fdAmount, fdStatus "0" unpaid / "1" paid}.
 *
 * Coupons live in "coupons" with the app's CouponsRow fields (fdRange 0 all orders, 1 sparring,
 * 2 activities, 3 courses; fdExpiredAt in ms) plus fdStatus ("1" once used) and fdOrderId.
 *
 * WeChat: no money moves here by itself. unifiedorder and payment (WX) open a prepay in "wxPrepays"
 * {prepayId, orderId, fdKind (recharge, order, activeOrder, courseOrder), fdAmount, fdUserId,
 * fdTicketId, tradeState "NOTPAY"}. Only WeChat's payment notice (weChatNotify, which nothing but a
 * test calls) marks it "SUCCESS" and applies it; orderquery and payQuery report that state (and note
 * when it was last asked, fdQueryTime).
 */
public final class PayApi {

    private static final String APP_ID = "wx-standin";
    private static final String PARTNER_ID = "1900000109";

    private PayApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/filter/me/updateBalance.ajax", PayApi::updateBalance);
        r.onAuth("/pay/unifiedorder.ajax", PayApi::unifiedorder);
        r.onAuth("/pay/orderquery.ajax", PayApi::orderquery);
        r.onAuth("/pay/payment.ajax", PayApi::payment);
        r.onAuth("/pay/payQuery.ajax", PayApi::payQuery);
        r.onAuth("/ticket/list.ajax", PayApi::couponList);
        // also used by coaches / course orders
    }

    // /filter/me/updateBalance.ajax {tradePassword (MD5), money, orderId, type (1 sparring, 2 activity)}
    static Object updateBalance(Req q) {
        Store s = q.store();
        JsonObject user = q.user();
        String bad = WalletApi.checkPassword(user, q.text("tradePassword"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        String kind = "2".equals(q.text("type")) ? "activeOrder" : "order";
        JsonObject order = s.byId(collection(kind), q.text("orderId"));
        if (order == null || !q.userId().equals(Store.str(order, "fdUserId"))) {
            return Envelope.fail("订单不存在");
        }
        if (!isUnpaid(kind, order)) {
            return Envelope.fail("订单不是待付款状态！");
        }
        if (!couponHolds(s, kind, order)) {
            return Envelope.fail("优惠券不可用");
        }
        BigDecimal due = WalletApi.money(Store.str(order, "fdTotalPrice"));
        BigDecimal money = WalletApi.money(q.text("money"));
        if (due == null || money == null || money.compareTo(due) != 0) {
            return Envelope.fail("支付金额有误");
        }
        BigDecimal balance = WalletApi.balanceOf(user);
        if (due.compareTo(balance) > 0) {
            return Envelope.fail("余额不足");
        }
        WalletApi.setBalance(user, balance.subtract(due));
        markPaid(s, kind, order, due, "APP");
        return Envelope.ok("支付成功", null);
    }

    // /pay/unifiedorder.ajax {money, orderId ("" for a top-up), name, type (1 sparring or top-up, 2 activity), ip}
    static Object unifiedorder(Req q) {
        Store s = q.store();
        BigDecimal money = WalletApi.money(q.text("money"));
        if (money == null || money.signum() <= 0) {
            return Envelope.fail("请输入正确金钱格式");
        }
        String orderId = q.text("orderId");
        String kind;
        if (orderId.isEmpty()) {
            kind = "recharge";
            JsonObject rc = new JsonObject();
            rc.addProperty("fdUserId", q.userId());
            rc.addProperty("fdAmount", WalletApi.plain(money));
            rc.addProperty("fdStatus", "0");
            rc.addProperty("fdCreateTime", System.currentTimeMillis());
            orderId = Store.str(s.insert("recharges", rc), "id");
        } else {
            kind = "2".equals(q.text("type")) ? "activeOrder" : "order";
            JsonObject order = s.byId(collection(kind), orderId);
            if (order == null || !q.userId().equals(Store.str(order, "fdUserId"))) {
                return Envelope.fail("订单不存在");
            }
            if (!isUnpaid(kind, order)) {
                return Envelope.fail("订单不是待付款状态！");
            }
            if (!couponHolds(s, kind, order)) {
                return Envelope.fail("优惠券不可用");
            }
            BigDecimal due = WalletApi.money(Store.str(order, "fdTotalPrice"));
            if (due == null || money.compareTo(due) != 0) {
                return Envelope.fail("支付金额有误");
            }
        }
        return Envelope.ok(prepay(s, q.userId(), kind, orderId, money, null, q.text("name")));
    }

    // /pay/orderquery.ajax {orderId, tradeType ("0" top-up, "2" payment), type ("1" sparring, "2" activity)}
    static Object orderquery(Req q) {
        String kind = "0".equals(q.text("tradeType")) ? "recharge"
                : "2".equals(q.text("type")) ? "activeOrder" : "order";
        return answerState(q, kind);
    }

    // /pay/payment.ajax {tradePassword? (balance), orderId, name, payAmount, ip, payType ("APP" balance, "WX"), ticketId, userId}
    static Object payment(Req q) {
        Store s = q.store();
        JsonObject user = q.user();
        JsonObject order = s.byId("courseOrders", q.text("orderId"));
        if (order == null || !q.userId().equals(Store.str(order, "fdUserId"))) {
            return Envelope.fail("订单不存在");
        }
        if (!isUnpaid("courseOrder", order)) {
            return Envelope.fail("订单不是待付款状态！");
        }
        BigDecimal due = WalletApi.money(Store.str(order, "fdPrice"))
                .multiply(BigDecimal.valueOf(Store.num(order, "fdQuantity", 1)));
        String ticketId = q.text("ticketId");
        if (!ticketId.isEmpty()) {
            JsonObject coupon = usableCoupon(s, q.userId(), ticketId, 3);
            if (coupon == null || WalletApi.money(Store.str(coupon, "fdAmount")).compareTo(due) >= 0) {
                return Envelope.fail("优惠券不可用");
            }
            due = due.subtract(WalletApi.money(Store.str(coupon, "fdAmount")));
        }
        BigDecimal payAmount = WalletApi.money(q.text("payAmount"));
        if (payAmount == null || payAmount.compareTo(due) != 0) {
            return Envelope.fail("支付金额有误");
        }
        order.addProperty("fdTicketId", ticketId);
        String payType = q.text("payType");
        if ("WX".equals(payType)) {
            return Envelope.ok(prepay(s, q.userId(), "courseOrder", Store.str(order, "id"), due, ticketId,
                    q.text("name")));
        }
        if (!"APP".equals(payType)) {
            return Envelope.fail("请选择支付方式");
        }
        String bad = WalletApi.checkPassword(user, q.text("tradePassword"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        BigDecimal balance = WalletApi.balanceOf(user);
        if (due.compareTo(balance) > 0) {
            return Envelope.fail("余额不足");
        }
        WalletApi.setBalance(user, balance.subtract(due));
        markPaid(s, "courseOrder", order, due, "APP");
        return Envelope.ok("支付成功", null);
    }

    // /pay/payQuery.ajax {orderId, payAmount, ticketId}: the state of the course order's WeChat payment
    static Object payQuery(Req q) {
        return answerState(q, "courseOrder");
    }

    // /ticket/list.ajax {currentPage, pageSize, type (0 usable, 1 expired, 2 used), range?, price?}: info {rows:[CouponsRow]}
    static Object couponList(Req q) {
        final String userId = q.userId();
        final int type = q.intParam("type", 0);
        final int range = q.intParam("range", 0);
        final boolean picking = q.has("range");
        final long now = System.currentTimeMillis();
        List<JsonObject> rows = q.store().filter("coupons", o -> {
            if (!userId.equals(Store.str(o, "fdUserId"))) {
                return false;
            }
            boolean used = "1".equals(Store.str(o, "fdStatus"));
            boolean expired = Store.num(o, "fdExpiredAt", 0) < now;
            if (type == 2) {
                return used;
            }
            if (type == 1) {
                return !used && expired;
            }
            int r = (int) Store.num(o, "fdRange", 0);
            return !used && !expired && (!picking || r == 0 || r == range);
        });
        Collections.sort(rows, (a, b) -> Double.compare(Store.num(a, "fdExpiredAt", 0), Store.num(b, "fdExpiredAt", 0)));
        return Envelope.ok(q.page(rows));
    }

    // ---- WeChat's side ----

    /**
     * What WeChat's payment notice does (for tests: the only way a WeChat payment becomes paid): marks
     * the prepay paid and applies it (top-up credited, order paid, coupon spent). False when there is no
     * such unpaid prepay.
     */
    public static boolean weChatNotify(Store s, String prepayId) {
        synchronized (s) {
            JsonObject p = s.find("wxPrepays", "prepayId", prepayId);
            if (p == null || !"NOTPAY".equals(Store.str(p, "tradeState"))) {
                return false;
            }
            p.addProperty("tradeState", "SUCCESS");
            String kind = Store.str(p, "fdKind");
            BigDecimal amount = WalletApi.money(Store.str(p, "fdAmount"));
            if ("recharge".equals(kind)) {
                JsonObject rc = s.byId("recharges", Store.str(p, "orderId"));
                JsonObject user = s.byId("users", Store.str(p, "fdUserId"));
                rc.addProperty("fdStatus", "1");
                WalletApi.setBalance(user, WalletApi.balanceOf(user).add(amount));
                WalletApi.log(s, Store.str(user, "id"), WalletApi.TRADE_RECHARGE, "微信充值", amount, null,
                        Store.str(rc, "id"));
            } else {
                JsonObject order = s.byId(collection(kind), Store.str(p, "orderId"));
                if (order != null && isUnpaid(kind, order)) {
                    markPaid(s, kind, order, amount, "WX");
                }
            }
            return true;
        }
    }

    private static JsonObject prepay(Store s, String userId, String kind, String orderId, BigDecimal amount,
            String ticketId, String name) {
        JsonObject p = new JsonObject();
        String prepayId = "wx" + Session.randomHex(12);
        p.addProperty("prepayId", prepayId);
        p.addProperty("orderId", orderId);
        p.addProperty("fdKind", kind);
        p.addProperty("fdAmount", WalletApi.plain(amount));
        p.addProperty("fdUserId", userId);
        p.addProperty("fdName", name);
        if (ticketId != null) {
            p.addProperty("fdTicketId", ticketId);
        }
        p.addProperty("tradeState", "NOTPAY");
        s.insert("wxPrepays", p);
        JsonObject map = new JsonObject();
        map.addProperty("appid", APP_ID);
        map.addProperty("partnerid", PARTNER_ID);
        map.addProperty("prepayid", prepayId);
        map.addProperty("noncestr", Session.randomHex(8));
        map.addProperty("timestamp", System.currentTimeMillis() / 1000);
        map.addProperty("sign", AccountApi.md5(APP_ID + prepayId + orderId).toUpperCase());
        JsonObject info = new JsonObject();
        info.addProperty("orderId", orderId);
        info.add("map", map);
        return info;
    }

    /** The newest WeChat prepay of the order: paid → ok, else the failure the app judges silently. */
    private static Object answerState(Req q, final String kind) {
        final String orderId = q.text("orderId");
        final String userId = q.userId();
        List<JsonObject> ps = q.store().filter("wxPrepays", o -> orderId.equals(Store.str(o, "orderId"))
                && kind.equals(Store.str(o, "fdKind")) && userId.equals(Store.str(o, "fdUserId")));
        if (ps.isEmpty()) {
            return Envelope.fail("订单不存在");
        }
        JsonObject last = ps.get(ps.size() - 1);
        last.addProperty("fdQueryTime", System.currentTimeMillis());
        if (!"SUCCESS".equals(Store.str(last, "tradeState"))) {
            return Envelope.fail("订单未支付");
        }
        return Envelope.ok("支付成功", null);
    }

    // ---- orders and coupons ----

    private static String collection(String kind) {
        if ("activeOrder".equals(kind)) {
            return "activityOrders";
        }
        if ("courseOrder".equals(kind)) {
            return "courseOrders";
        }
        return "orders";
    }

    private static boolean isUnpaid(String kind, JsonObject order) {
        String st = Store.str(order, "fdStatus");
        if ("order".equals(kind)) {
            return "1".equals(st);
        }
        return st != null && Store.num(order, "fdStatus", -1) == 0;
    }

    /** Marks the order paid, spends its coupon and writes the payment to the trade log. */
    private static void markPaid(Store s, String kind, JsonObject order, BigDecimal amount, String payType) {
        long now = System.currentTimeMillis();
        order.addProperty("fdPayTime", now);
        String name;
        if ("order".equals(kind)) {
            order.addProperty("fdStatus", "2");
            name = "约" + Store.str(order, "fdSportType");
        } else if ("activeOrder".equals(kind)) {
            order.addProperty("fdStatus", 1);
            name = Store.str(order, "fdName");
        } else {
            order.addProperty("fdStatus", "1");
            order.addProperty("fdPayType", payType);
            order.addProperty("fdPayAmount", WalletApi.plain(amount));
            name = Store.str(order, "fdName");
        }
        String ticketId = Store.str(order, "fdTicketId");
        JsonObject coupon = ticketId == null || ticketId.isEmpty() ? null : s.byId("coupons", ticketId);
        if (coupon != null) {
            coupon.addProperty("fdStatus", "1");
            coupon.addProperty("fdOrderId", Store.str(order, "id"));
        }
        if (amount.signum() > 0) {
            JsonObject t = WalletApi.log(s, Store.str(order, "fdUserId"), WalletApi.TRADE_PAY, name, amount,
                    Store.str(order, "id"), null);
            t.addProperty("fdRemark", "WX".equals(payType) ? "微信支付" : "余额支付");
        }
    }

    /** Whether the coupon an activity order was saved with (fdTicketId) may still be spent on it. */
    private static boolean couponHolds(Store s, String kind, JsonObject order) {
        String ticketId = Store.str(order, "fdTicketId");
        return !"activeOrder".equals(kind) || ticketId == null || ticketId.isEmpty()
                || usableCoupon(s, Store.str(order, "fdUserId"), ticketId, 2) != null;
    }

    /** The user's coupon if it is unused, unexpired and good for this range (or all), else null. */
    private static JsonObject usableCoupon(Store s, String userId, String id, int range) {
        JsonObject c = s.byId("coupons", id);
        if (c == null || !userId.equals(Store.str(c, "fdUserId")) || "1".equals(Store.str(c, "fdStatus"))
                || Store.num(c, "fdExpiredAt", 0) < System.currentTimeMillis()) {
            return null;
        }
        int r = (int) Store.num(c, "fdRange", 0);
        return r == 0 || r == range ? c : null;
    }
}
