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
        // also used by news-circle (NewsApi has the same pair, for every favourite)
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
            moodOut.add(CircleApi.moodView(s, m, viewer));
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

    /** The page a web-page banner opens. */
    private static String festivalPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>全民健身运动节</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>"
                + "<h2>全民健身运动节</h2>\n<p>六月每个周末，各场馆开放免费体验时段，欢迎报名。</p>\n</body></html>\n";
    }
}
