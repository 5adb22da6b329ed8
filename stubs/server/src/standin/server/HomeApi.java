// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the home screen (首页: banners, home feed, recommended masters, version).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoints of endpoints.md homeinfo, getBanner, homepageRecommended and UPDATE; seed data (banners,
 * versions) in data/catalogue.json.
 *
 * Banners live in "banners" with the field names of the app's BannerInfo: id, fdName, fdImage, fdUrl,
 * fdType ("1" a web page at fdUrl; otherwise fdCategory says what fdUrl is the id of: "0" a master
 * (envoy), "1" an activity, "2" a news item), fdCategory, fdSort. A web page's fdUrl may be a path of
 * this server; it is answered as an absolute URL.
 *
 * The home feed reads the other areas' collections: "news" (news items and activities, NewsApi /
 * ActivityApi), "venues" (VenueApi), "moods" (CircleApi), "envoys" (the masters), with the counts
 * kept in "activityOrders", "venueVotes", "votes", "favorites" and "comments". Releases live in
 * "versions" {fdDeviceType, fdVersionNo, fdUrl, fdIsUpdate, fdContent, fdCreateTime}.
 */
public final class HomeApi {

    /** How many items each section of the home feed shows. */
    static final int FEED_SIZE = 3;
    /** How many masters the home screen recommends. */
    static final int TOP_MASTERS = 8;

    private HomeApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/advertImage/list.ajax", HomeApi::bannerList);
        r.on("/index/init.ajax", HomeApi::init);
        r.on("/envoy/topList.ajax", HomeApi::topList);
        r.on("/web-app/H5/sports-festival.html", q -> festivalPage());
        // also used by account (AccountApi has the same, for AboutActivity)
        r.on("/version/queryVersion.ajax", HomeApi::queryVersion);
        // also used by news-circle (NewsApi has the same pair, for every favourite)
        r.on("/filter/me/favorite.ajax", HomeApi::favorite);
        r.on("/filter/me/cancelFavorite.ajax", HomeApi::cancelFavorite);
    }

    // /advertImage/list.ajax {currentPage, pageSize, fdCategory?}: info {rows: [BannerInfo]}
    static Object bannerList(Req q) {
        final String category = q.text("fdCategory");
        List<JsonObject> rows = q.store().filter("banners",
                o -> category.isEmpty() || category.equals(Store.str(o, "fdCategory")));
        rows.sort(Comparator.comparingDouble(o -> Store.num(o, "fdSort", 0)));
        JsonObject page = q.page(rows);
        for (int i = 0; i < page.getAsJsonArray("rows").size(); i++) {
            JsonObject b = page.getAsJsonArray("rows").get(i).getAsJsonObject();
            String url = Store.str(b, "fdUrl");
            if ("1".equals(Store.str(b, "fdType")) && url != null && url.startsWith("/")) {
                b.addProperty("fdUrl", q.baseUrl() + url);
            }
        }
        return Envelope.ok(page);
    }

    // /index/init.ajax {userid}: info {news: [NewBean], venue: [VenuesBean], mood: [MoodBean]}
    static Object init(Req q) {
        Store s = q.store();
        String viewer = q.text("userid").isEmpty() ? q.userId() : q.text("userid");

        List<JsonObject> news = s.all("news");
        news.sort(Comparator.comparingDouble((JsonObject o) -> Store.num(o, "fdViews", 0)).reversed());
        JsonArray newsOut = new JsonArray();
        for (JsonObject n : first(news)) {
            JsonObject b = new JsonObject();
            b.addProperty("id", Store.str(n, "id"));
            b.addProperty("fdIsCharge", "true".equals(Store.str(n, "fdIsCharge")));
            b.addProperty("fdImageUrl", Store.str(n, "fdImageUrl"));
            b.addProperty("name", Store.str(n, "fdSubjectName"));
            b.addProperty("number", participants(s, Store.str(n, "id")));
            newsOut.add(b);
        }

        List<JsonObject> venues = s.all("venues");
        venues.sort(Comparator.comparingInt((JsonObject o) -> s.where("venueVotes", "fdVenueId", Store.str(o, "id")).size())
                .reversed());
        JsonArray venueOut = new JsonArray();
        for (JsonObject v : first(venues)) {
            JsonObject b = v.deepCopy();
            b.addProperty("fd_name", Store.str(v, "fdName"));
            b.addProperty("fd_address", Store.str(v, "fdAddress"));
            venueOut.add(b);
        }

        List<JsonObject> moods = s.all("moods");
        moods.sort(Comparator.comparingDouble((JsonObject o) -> Store.num(o, "fdPublicDate", 0)).reversed());
        JsonArray moodOut = new JsonArray();
        for (JsonObject m : first(moods)) {
            moodOut.add(moodView(s, m, viewer));
        }

        JsonObject info = new JsonObject();
        info.add("news", newsOut);
        info.add("venue", venueOut);
        info.add("mood", moodOut);
        return Envelope.ok(info);
    }

    // /envoy/topList.ajax (GET): info [DashiBean], the masters with the most votes, with their user's
    // nickname, head and sex
    static Object topList(Req q) {
        Store s = q.store();
        List<JsonObject> envoys = s.all("envoys");
        envoys.sort(Comparator.comparingInt((JsonObject o) -> s.where("votes", "fdEnvoyId", Store.str(o, "id")).size())
                .reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : envoys.subList(0, Math.min(TOP_MASTERS, envoys.size()))) {
            JsonObject b = e.deepCopy();
            JsonObject user = s.byId("users", Store.str(e, "fdEnvoyId"));
            if (user != null) {
                b.addProperty("fdNickName", Store.str(user, "fdNickName"));
                b.addProperty("fdHeadImage", Store.str(user, "fdHeadImage"));
                b.addProperty("fdSex", Store.str(user, "fdSex"));
            }
            out.add(b);
        }
        return Envelope.ok(out);
    }

    // /version/queryVersion.ajax {fdDeviceType}: info {version: VersonBean}, the newest release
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
        info.add("version", latest);
        String content = Store.str(latest, "fdContent");
        return Envelope.ok("最新版本：" + Store.str(latest, "fdVersionNo")
                + (content == null || content.isEmpty() ? "" : "\n" + content), info);
    }

    // /filter/me/favorite.ajax {id, type}: info {num}, the item's favourites after this one
    static Object favorite(Req q) {
        String type = q.text("type");
        String id = q.text("id");
        Store s = q.store();
        if (type.isEmpty() || id.isEmpty()) {
            return Envelope.fail("参数错误");
        }
        if (isFavorite(s, q.userId(), type, id)) {
            return Envelope.fail("已收藏过了");
        }
        JsonObject f = new JsonObject();
        f.addProperty("fdUserId", q.userId());
        f.addProperty("fdType", type);
        f.addProperty("fdObjectId", id);
        f.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("favorites", f);
        return Envelope.ok("收藏成功", num(favoriteCount(s, type, id)));
    }

    // /filter/me/cancelFavorite.ajax {id, type}: info {num}
    static Object cancelFavorite(Req q) {
        final String type = q.text("type");
        final String id = q.text("id");
        final String me = q.userId();
        Store s = q.store();
        int removed = s.removeIf("favorites", o -> me.equals(Store.str(o, "fdUserId"))
                && type.equals(Store.str(o, "fdType")) && id.equals(Store.str(o, "fdObjectId")));
        if (removed == 0) {
            return Envelope.fail("还没有收藏");
        }
        return Envelope.ok("已取消收藏", num(favoriteCount(s, type, id)));
    }

    // ---- helpers ----

    private static List<JsonObject> first(List<JsonObject> rows) {
        return new ArrayList<JsonObject>(rows.subList(0, Math.min(FEED_SIZE, rows.size())));
    }

    /** Tickets of an activity's orders that are signed up (not unpaid, not refunded). */
    private static int participants(Store s, final String activityId) {
        int n = 0;
        for (JsonObject o : s.where("activityOrders", "fdActiveId", activityId)) {
            String status = Store.str(o, "fdStatus");
            if (!"0".equals(status) && !"2".equals(status)) {
                n += (int) Store.num(o, "fdQuantity", 1);
            }
        }
        return n;
    }

    /** A mood as the app's MoodBean reads it, for this viewer (as CircleApi answers moods). */
    private static JsonObject moodView(Store s, JsonObject mood, String viewerId) {
        JsonObject v = mood.deepCopy();
        String id = Store.str(mood, "id");
        JsonObject author = s.byId("users", Store.str(mood, "fdUserId"));
        if (author != null) {
            v.addProperty("nickName", Store.str(author, "fdNickName"));
            v.addProperty("headImage", Store.str(author, "fdHeadImage"));
        }
        if (!v.has("imglist")) {
            v.add("imglist", new JsonArray());
        }
        v.addProperty("favoriteCount", String.valueOf(favoriteCount(s, "3", id)));
        v.addProperty("commentCount", String.valueOf(s.filter("comments",
                o -> "mood".equals(Store.str(o, "fdType")) && id.equals(Store.str(o, "fdObjectId"))).size()));
        v.addProperty("isFavorite", isFavorite(s, viewerId, "3", id) ? "1" : "0");
        return v;
    }

    private static boolean isFavorite(Store s, final String userId, final String type, final String id) {
        return userId != null && s.find("favorites", o -> userId.equals(Store.str(o, "fdUserId"))
                && type.equals(Store.str(o, "fdType")) && id.equals(Store.str(o, "fdObjectId"))) != null;
    }

    private static int favoriteCount(Store s, final String type, final String id) {
        return s.filter("favorites", o -> type.equals(Store.str(o, "fdType"))
                && id.equals(Store.str(o, "fdObjectId"))).size();
    }

    private static JsonObject num(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return o;
    }

    /** The page a web-page banner opens. */
    private static String festivalPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>全民健身运动节</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>"
                + "<h2>全民健身运动节</h2>\n<p>六月每个周末，各场馆开放免费体验时段，欢迎报名。</p>\n</body></html>\n";
    }
}
