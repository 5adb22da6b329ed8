// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the activity area (活动: ticket types, activity orders).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Endpoints of endpoints.md "Activities (活动: news items with tickets/orders)"; seed data in
 * data/activity.json, activity types in data/catalogue.json.
 *
 * Activities are items of "news" (the app's Infobean) with fdIsCharge true (the item has tickets;
 * false is a plain article): id, fdSubjectName, fdType (the label under the title), fdCategory (an
 * activity type of /baseData/list.ajax fdKey=fdCategory), fdImageUrl, fdContent, fdAddress, fdLng,
 * fdLat, fdContact, fdContactPhone, fdTikectType ("1" = one ticket per tap), fdSignEnd ("0" closes 6 h
 * before the start, "1" at the start, "2" never), fdIsRefund (orders may be refunded), fdViews,
 * fdPublicTime, fdSignupDate, fdStartDate, fdEndDate (ms; fdStartDate 0 = long-term). A seed item may
 * give its dates relative to the server's start instead: startsInDays, startHour, hours (the dates
 * are filled in at start, so the catalogue stays current). fdPrice/fdMaxPrice are the lowest and
 * highest price of its ticket types.
 *
 * Ticket types live in "ticketTypes" (the app's NewsDetailBean): id, fdNewsId, fdName, fdIsCharge,
 * fdPrice, fdStock, fdRemark. Orders live in "activityOrders" (the app's ActivityOrderRow): the
 * order's own fields (fdUserId, fdActiveId, fdName, fdOrderNo, fdPrice, fdQuantity, fdTotalPrice,
 * fdUserName, fdMobilePhone, fdTicketInfo, fdTicketId (coupon), fdSignData, fdStatus, fdCreateTime,
 * fdPayTime) and a copy of the activity's (fdSubjectName, fdImageUrl, fdStartDate, fdEndDate,
 * fdAddress, fdContact, fdContactPhone, fdPublicTime, fdIsRefund). fdStatus: 0 unpaid, 1 signed up
 * (paid or free), 2 refunded, 3 under way, 4 not rated, 5 over, 6 closed.
 */
public final class ActivityApi {

    private static final long HOUR = 60L * 60 * 1000;

    private ActivityApi() {
    }

    public static void register(Router r, Store s) {
        datesFromNow(s);
        // also used by news (the article lists: fdType, fdGameId)
        r.on("/news/list.ajax", ActivityApi::newsList);
        // also used by news (DetailActivity's counters)
        r.on("/news/getNews.ajax", ActivityApi::getNews);
        r.on("/news/getNewsDetail.ajax", ActivityApi::ticketTypes);
        r.onPrefix("/news/showMap/", ActivityApi::showMap);
        // also used by teams (fdKey college, sports)
        r.on("/baseData/list.ajax", ActivityApi::baseData);
        r.on("/activeOrder/filter/orderSave.ajax", ActivityApi::orderSave);
        r.on("/activeOrder/filter/orderList.ajax", ActivityApi::orderList);
        r.on("/activeOrder/filter/getActiveOrder.ajax", ActivityApi::getOrder);
        r.on("/activeOrder/filter/changeOrderStatus.ajax", ActivityApi::changeStatus);
        // also used by checkout and wallet (NewToPayActivity, ToPayActivity ask it before an order)
    }

    /** Fills in the dates of seed items that give them relative to today (startsInDays ...). */
    private static void datesFromNow(Store s) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (JsonObject n : s.all("news")) {
            if (!n.has("startsInDays")) {
                continue;
            }
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DAY_OF_MONTH, n.get("startsInDays").getAsInt());
            long start = c.getTimeInMillis() + (long) (Store.num(n, "startHour", 9) * HOUR);
            long end = start + (long) (Store.num(n, "hours", 2) * HOUR);
            n.addProperty("fdStartDate", start);
            n.addProperty("fdEndDate", end);
            n.addProperty("fdSignupDate", today.getTimeInMillis() - 7 * 24 * HOUR);
            n.addProperty("fdPublicTime", today.getTimeInMillis() - 8 * 24 * HOUR);
        }
    }

    // ---- activities (news items) ----

    // /news/list.ajax {currentPage, pageSize, keyword?, fdCategory?, fdDatetime? (today, tomorrow,
    // week, month), fdIsCharge? ("true" = costs money, "false" = free), fdType?, fdGameId?, fdStatus? ("1"
    // recent, "3" hot: not ended; "0" ended)}. Newest first (fdPublicTime); "3" most viewed first (fdViews).
    static Object newsList(Req q) {
        final Store s = q.store();
        final String keyword = q.text("keyword");
        final String category = q.text("fdCategory");
        final String type = q.text("fdType");
        final String gameId = q.text("fdGameId");
        final long[] period = period(q.text("fdDatetime"));
        final String charge = q.text("fdIsCharge");
        final String status = q.text("fdStatus");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : s.all("news")) {
            double end = Store.num(n, "fdEndDate", Store.num(n, "fdStartDate", 0));
            if (!status.isEmpty() && (end > 0 && end < System.currentTimeMillis()) != "0".equals(status)) {
                continue;
            }
            if (!keyword.isEmpty() && !has(n, "fdSubjectName", keyword) && !has(n, "fdContent", keyword)) {
                continue;
            }
            if (!category.isEmpty() && !category.equals(Store.str(n, "fdCategory"))) {
                continue;
            }
            if (!type.isEmpty() && !type.equals(Store.str(n, "fdType"))) {
                continue;
            }
            if (!gameId.isEmpty() && !gameId.equals(Store.str(n, "fdGameId"))) {
                continue;
            }
            if (period != null && !during(n, period)) {
                continue;
            }
            JsonObject row = withPrices(s, n);
            boolean costs = Store.num(row, "fdMaxPrice", 0) > 0 && Boolean.parseBoolean(Store.str(row, "fdIsCharge"));
            if (!charge.isEmpty() && costs != Boolean.parseBoolean(charge)) {
                continue;
            }
            row.addProperty("favoriteNum", VenueApi.favoriteCount(s, "2", Store.str(n, "id")));
            rows.add(row);
        }
        String by = "3".equals(status) ? "fdViews" : "fdPublicTime";
        Collections.sort(rows, (a, b) -> Double.compare(Store.num(b, by, 0), Store.num(a, by, 0)));
        return Envelope.ok(q.page(rows));
    }

    private static boolean has(JsonObject o, String field, String text) {
        String v = Store.str(o, field);
        return v != null && v.contains(text);
    }

    /** [from, to) of today, tomorrow, this week (Monday to Sunday) or this month; null for "" or unknown. */
    static long[] period(String name) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int field;
        if ("today".equals(name)) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("tomorrow".equals(name)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.DAY_OF_MONTH;
        } else if ("week".equals(name)) {
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
            c.add(Calendar.DAY_OF_MONTH, -back);
            field = Calendar.WEEK_OF_YEAR;
        } else if ("month".equals(name)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        } else {
            return null;
        }
        long from = c.getTimeInMillis();
        c.add(field, 1);
        return new long[] {from, c.getTimeInMillis()};
    }

    /** Whether the activity takes place in the period; a long-term one (no start date) always does. */
    private static boolean during(JsonObject n, long[] period) {
        long start = (long) Store.num(n, "fdStartDate", 0);
        if (start <= 0) {
            return true;
        }
        long end = Math.max(start, (long) Store.num(n, "fdEndDate", start));
        return start < period[1] && end >= period[0];
    }

    /** A copy of the item with fdPrice/fdMaxPrice taken from its ticket types (when it has any). */
    private static JsonObject withPrices(Store s, JsonObject n) {
        JsonObject row = n.deepCopy();
        List<JsonObject> tickets = s.where("ticketTypes", "fdNewsId", Store.str(n, "id"));
        if (!tickets.isEmpty()) {
            double min = Double.MAX_VALUE;
            double max = 0;
            for (JsonObject t : tickets) {
                double p = Boolean.parseBoolean(Store.str(t, "fdIsCharge")) ? Store.num(t, "fdPrice", 0) : 0;
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
            row.addProperty("fdPrice", money(min));
            row.addProperty("fdMaxPrice", money(max));
        }
        return row;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    // /news/getNews.ajax {newsId}: the item (an article or an activity) with status ("1" = the viewer's
    // favourite), favoriteNum and commentNum; each call counts as a view (fdViews goes up after the answer, as the activity screen shows it +1)
    static Object getNews(Req q) {
        Store s = q.store();
        JsonObject n = s.byId("news", q.text("newsId"));
        if (n == null) {
            return Envelope.ok("没有查询到数据", null);
        }
        String id = Store.str(n, "id");
        JsonObject info = withPrices(s, n);
        String viewer = q.userId();
        info.addProperty("status", viewer != null && VenueApi.isFavorite(s, viewer, "2", id) ? "1" : "0");
        info.addProperty("favoriteNum", VenueApi.favoriteCount(s, "2", id));
        info.addProperty("commentNum", NewsApi.commentCount(s, "news", id)); // also used by news
        n.addProperty("fdViews", (int) Store.num(n, "fdViews", 0) + 1);
        return Envelope.ok(info);
    }

    // /news/getNewsDetail.ajax {fdNewsId}: the activity's ticket types [NewsDetailBean]
    static Object ticketTypes(Req q) {
        return Envelope.ok(Store.array(q.store().where("ticketTypes", "fdNewsId", q.text("fdNewsId"))));
    }

    // /news/showMap/{id}.htm: the activity's place
    static Object showMap(Req q) {
        JsonObject n = q.store().byId("news", q.tail().replace(".htm", ""));
        if (n == null) {
            return new Router.Resp(404, "text/plain; charset=utf-8", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return VenueApi.mapPage(Store.str(n, "fdSubjectName"), Store.str(n, "fdAddress"), Store.str(n, "fdLng"), Store.str(n, "fdLat"));
    }

    // /baseData/list.ajax {fdKey}: the base data list of that key, [{fdCode, fdName, ...}]
    // (the "baseData" collection: {fdKey, fdCode, fdName})
    static Object baseData(Req q) {
        return Envelope.ok(Store.array(q.store().where("baseData", "fdKey", q.text("fdKey"))));
    }

    // ---- orders ----

    // /activeOrder/filter/orderSave.ajax: the ticket order {fdActiveId, fdName, fdTotalPrice,
    // fdQuantity, fdUserName, fdMobilePhone, fdTicketInfo ([{id, name, price, number, desc}]),
    // fdTicketId (coupon), fdSignData} or the older sign-up {fdActiveId, fdName, fdPrice, fdQuantity,
    // fdUserName, fdMobilePhone}. Takes the tickets from stock. info {id}.
    static Object orderSave(Req q) {
        Store s = q.store();
        JsonObject active = s.byId("news", q.text("fdActiveId"));
        if (active == null) {
            return Envelope.fail("活动不存在");
        }
        String userName = q.text("fdUserName");
        String phone = q.text("fdMobilePhone");
        if (userName.isEmpty() || phone.isEmpty()) {
            return Envelope.fail("请填写完整信息");
        }
        int quantity = q.intParam("fdQuantity", 0);
        if (quantity < 1) {
            return Envelope.fail("数量不能为0");
        }
        String ticketInfo = q.text("fdTicketInfo");
        List<JsonObject[]> taken = new ArrayList<JsonObject[]>();
        if (!ticketInfo.isEmpty()) {
            JsonArray chosen;
            try {
                chosen = JsonParser.parseString(ticketInfo).getAsJsonArray();
            } catch (RuntimeException e) {
                return Envelope.fail("门票信息有误");
            }
            for (JsonElement e : chosen) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = s.byId("ticketTypes", Store.str(c, "id"));
                if (t == null || !Store.str(active, "id").equals(Store.str(t, "fdNewsId"))) {
                    return Envelope.fail("门票不存在");
                }
                if (Store.num(c, "number", 0) > Store.num(t, "fdStock", 0)) {
                    return Envelope.fail(Store.str(t, "fdName") + "余票不足");
                }
                taken.add(new JsonObject[] {t, c});
            }
        }
        for (JsonObject[] tc : taken) {
            tc[0].addProperty("fdStock", (int) (Store.num(tc[0], "fdStock", 0) - Store.num(tc[1], "number", 0)));
        }
        double price = Store.num(withPrices(s, active), "fdPrice", 0);
        if (q.has("fdPrice")) {
            price = number(q.text("fdPrice"));
        }
        double total = q.has("fdTotalPrice") ? number(q.text("fdTotalPrice")) : price * quantity;
        long now = System.currentTimeMillis();

        JsonObject o = new JsonObject();
        o.addProperty("id", s.newId("activityOrders"));
        o.addProperty("fdUserId", q.userId());
        o.addProperty("fdActiveId", Store.str(active, "id"));
        o.addProperty("fdName", q.param("fdName", Store.str(active, "fdSubjectName")));
        o.addProperty("fdOrderNo", "HD" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(now))
                + Store.str(o, "id"));
        o.addProperty("fdPrice", Double.parseDouble(money(price)));
        o.addProperty("fdQuantity", quantity);
        o.addProperty("fdTotalPrice", Double.parseDouble(money(total)));
        o.addProperty("fdUserName", userName);
        o.addProperty("fdMobilePhone", phone);
        o.addProperty("fdTicketInfo", ticketInfo);
        o.addProperty("fdTicketId", q.text("fdTicketId"));
        o.addProperty("fdSignData", q.text("fdSignData"));
        o.addProperty("fdStatus", total > 0 ? 0 : 1);
        o.addProperty("fdCreateTime", now);
        o.addProperty("fdPayTime", total > 0 ? 0 : now);
        for (String f : new String[] {"fdSubjectName", "fdImageUrl", "fdStartDate", "fdEndDate", "fdAddress",
                "fdContact", "fdContactPhone", "fdPublicTime", "fdIsRefund"}) {
            if (active.has(f)) {
                o.add(f, active.get(f).deepCopy());
            }
        }
        s.insert("activityOrders", o);
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(o, "id"));
        return Envelope.ok(total > 0 ? "订单已生成" : "报名成功", info);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // /activeOrder/filter/orderList.ajax {currentPage, pageSize, fdStatus ("" = all)}: the user's
    // orders, newest first
    static Object orderList(Req q) {
        final String user = q.userId();
        final String status = q.text("fdStatus");
        List<JsonObject> rows = q.store().filter("activityOrders", o -> user.equals(Store.str(o, "fdUserId"))
                && (status.isEmpty() || status.equals(Store.str(o, "fdStatus"))));
        Collections.reverse(rows);
        return Envelope.ok(q.page(rows));
    }

    /** The user's order of this id, or null. */
    private static JsonObject ownOrder(Req q) {
        JsonObject o = q.store().byId("activityOrders", q.text("fdOrderId"));
        return o != null && q.userId().equals(Store.str(o, "fdUserId")) ? o : null;
    }

    // /activeOrder/filter/getActiveOrder.ajax {fdOrderId}
    static Object getOrder(Req q) {
        JsonObject o = ownOrder(q);
        return o == null ? Envelope.fail("订单不存在") : Envelope.ok(o);
    }

    // /activeOrder/filter/changeOrderStatus.ajax {fdOrderId, fdStatus}: "6" closes an unpaid order,
    // "2" refunds a signed-up one (its total goes back to the balance); the tickets go back to stock
    static Object changeStatus(Req q) {
        Store s = q.store();
        JsonObject o = ownOrder(q);
        if (o == null) {
            return Envelope.fail("订单不存在");
        }
        String to = q.text("fdStatus");
        int now = (int) Store.num(o, "fdStatus", 0);
        if ("6".equals(to)) {
            if (now != 0) {
                return Envelope.fail("该订单不能取消");
            }
        } else if ("2".equals(to)) {
            if (now != 1) {
                return Envelope.fail(now == 2 ? "款项已退回到您的账户中" : "该订单不能退款");
            }
            if (!Boolean.parseBoolean(Store.str(o, "fdIsRefund"))) {
                return Envelope.fail("该活动不支持退款");
            }
            double total = Store.num(o, "fdTotalPrice", 0);
            JsonObject user = s.byId("users", q.userId());
            if (total > 0 && user != null) {
                user.addProperty("fdBalance", money(Store.num(user, "fdBalance", 0) + total));
            }
        } else {
            return Envelope.fail("不支持的订单状态");
        }
        restock(s, o);
        o.addProperty("fdStatus", Integer.parseInt(to));
        return Envelope.ok("操作成功", null);
    }

    private static void restock(Store s, JsonObject order) {
        String info = Store.str(order, "fdTicketInfo");
        if (info == null || info.isEmpty()) {
            return;
        }
        for (JsonElement e : JsonParser.parseString(info).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject t = s.byId("ticketTypes", Store.str(c, "id"));
            if (t != null) {
                t.addProperty("fdStock", (int) (Store.num(t, "fdStock", 0) + Store.num(c, "number", 0)));
            }
        }
    }
}
