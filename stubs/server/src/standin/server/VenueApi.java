// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the venue area (场馆 list, nearby, detail, votes).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoints of endpoints.md "Venues (场馆)"; seed data in data/venue.json, base data in
 * data/catalogue.json.
 *
 * Venues live in "venues" with the field names of the app's VenuesBean: id, fdName, fdAddress,
 * fdTelephone, fdEquipment ("a;b;c"), fdDescrbtion, fdArea (a district name as /province/list.ajax
 * gives it), fdSportType (a category name of /index/category.ajax; several are joined by ";"), fdImage
 * ("/files/a.png;/files/b.png"), fdThumbnail, plus fdLng/fdLat (bd09ll) for the distance.
 * Votes ("想去") live in "venueVotes" as {fdVenueId, fdUserId, fdCreateTime}.
 *
 * Favourites of every kind live in "favorites" as {fdUserId, fdType, fdObjectId, fdCreateTime}, fdType
 * as the app sends it: 1 team, 2 news/activity, 3 mood, 4 dashi (sparring master), 5 venue.
 * Districts live in "provinces" as {id, fdName, fdCode, fdParent (id of the city)}; sports categories
 * in "categories" as {id, fdName, fdImage, fdCode, fdRemark, fdHierarchyId}.
 */
public final class VenueApi {

    /** Earth radius in km, for the distance of a venue from the user. */
    private static final double EARTH_KM = 6371.0;

    private VenueApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/venue/list.ajax", VenueApi::list);
        r.on("/venue/nearby.ajax", VenueApi::list);
        r.on("/venue/getVenue.ajax", VenueApi::getVenue);
        r.on("/venueDetail/save.ajax", VenueApi::vote);
        r.onPrefix("/venue/showMap/", VenueApi::showMap);
        // also used by home, coach, sparring (district pickers)
        r.on("/province/list.ajax", VenueApi::provinces);
        // also used by coach, sparring (sport type pickers)
        r.on("/index/category.ajax", VenueApi::categories);
        // also used by news, teams, moods, sparring (the favourite star of every detail screen)
        r.on("/filter/me/favorite.ajax", VenueApi::favorite);
        r.on("/filter/me/cancelFavorite.ajax", VenueApi::cancelFavorite);
    }

    // /venue/list.ajax and /venue/nearby.ajax {currentPage, pageSize, keyword, area, sportType, fdLng?, fdLat?}
    // With fdLng/fdLat the rows carry distance (km) and come nearest first.
    static Object list(Req q) {
        final String keyword = q.text("keyword");
        final String area = q.text("area");
        final String sport = q.text("sportType");
        List<JsonObject> rows = q.store().filter("venues", v -> matches(v, keyword, area, sport));
        Double lng = number(q.text("fdLng"));
        Double lat = number(q.text("fdLat"));
        if (lng != null && lat != null) {
            final List<JsonObject> withDistance = new ArrayList<JsonObject>();
            for (JsonObject v : rows) {
                JsonObject c = v.deepCopy();
                if (v.has("fdLng") && v.has("fdLat")) {
                    c.addProperty("distance", km(lat, lng, Store.num(v, "fdLat", 0), Store.num(v, "fdLng", 0)));
                }
                withDistance.add(c);
            }
            Collections.sort(withDistance, Comparator.comparingDouble(v -> Store.num(v, "distance", Double.MAX_VALUE)));
            rows = withDistance;
        }
        return Envelope.ok(q.page(rows));
    }

    private static boolean matches(JsonObject v, String keyword, String area, String sport) {
        if (!keyword.isEmpty() && !contains(v, "fdName", keyword) && !contains(v, "fdAddress", keyword)) {
            return false;
        }
        if (!area.isEmpty() && !area.equals(Store.str(v, "fdArea"))) {
            return false;
        }
        if (!sport.isEmpty()) {
            String types = Store.str(v, "fdSportType");
            if (types == null) {
                return false;
            }
            boolean found = false;
            for (String t : types.split(";")) {
                found |= sport.equals(t.trim());
            }
            return found;
        }
        return true;
    }

    private static boolean contains(JsonObject o, String field, String text) {
        String v = Store.str(o, field);
        return v != null && v.contains(text);
    }

    private static Double number(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km, rounded to metres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double d = 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
        return Math.round(d * 1000) / 1000.0;
    }

    // /venue/getVenue.ajax {venueId}: the venue with voteNum, isVote (1 = the viewer voted) and
    // status ("1" = the viewer's favourite, else "0")
    static Object getVenue(Req q) {
        Store s = q.store();
        JsonObject v = s.byId("venues", q.text("venueId"));
        if (v == null) {
            return Envelope.fail("场馆不存在");
        }
        String id = Store.str(v, "id");
        String viewer = q.userId();
        JsonObject info = v.deepCopy();
        info.addProperty("voteNum", s.where("venueVotes", "fdVenueId", id).size());
        info.addProperty("isVote", viewer != null && voted(s, id, viewer) ? 1 : 0);
        info.addProperty("status", viewer != null && isFavorite(s, viewer, "5", id) ? "1" : "0");
        return Envelope.ok(info);
    }

    private static boolean voted(Store s, String venueId, String userId) {
        return s.find("venueVotes", o -> venueId.equals(Store.str(o, "fdVenueId"))
                && userId.equals(Store.str(o, "fdUserId"))) != null;
    }

    // /venueDetail/save.ajax {fdVenueId, fdUserId}: one "想去" vote per user and venue
    static Object vote(Req q) {
        Store s = q.store();
        String userId = q.userId() != null ? q.userId() : q.text("fdUserId");
        if (userId.isEmpty() || s.byId("users", userId) == null) {
            return Envelope.fail(Envelope.NOT_LOGGED_IN, "请先登录");
        }
        String venueId = q.text("fdVenueId");
        if (s.byId("venues", venueId) == null) {
            return Envelope.fail("场馆不存在");
        }
        if (voted(s, venueId, userId)) {
            return Envelope.fail("您已经申请过了");
        }
        JsonObject vote = new JsonObject();
        vote.addProperty("fdVenueId", venueId);
        vote.addProperty("fdUserId", userId);
        vote.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("venueVotes", vote);
        JsonObject info = new JsonObject();
        info.addProperty("num", s.where("venueVotes", "fdVenueId", venueId).size());
        return Envelope.ok("申请成功", info);
    }

    // /venue/showMap/{venueId}.htm: the map page (a plain page with the venue's place)
    static Object showMap(Req q) {
        String id = q.tail().replace(".htm", "");
        JsonObject v = q.store().byId("venues", id);
        if (v == null) {
            return new Router.Resp(404, "text/plain; charset=utf-8", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return mapPage(Store.str(v, "fdName"), Store.str(v, "fdAddress"), Store.str(v, "fdLng"), Store.str(v, "fdLat"));
    }

    /** A plain map page: the place's name, address and coordinates. */
    static String mapPage(String name, String address, String lng, String lat) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(name) + "</title></head><body>"
                + "<h3>" + html(name) + "</h3><p class=\"address\">" + html(address) + "</p>"
                + "<p class=\"point\" data-lng=\"" + html(lng) + "\" data-lat=\"" + html(lat) + "\">"
                + html(lng) + ", " + html(lat) + "</p></body></html>";
    }

    private static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // /province/list.ajax {fdName: a city name, fdParent?}: the districts of that city
    static Object provinces(Req q) {
        Store s = q.store();
        String name = q.text("fdName");
        String parentId = q.text("fdParent");
        if (parentId.isEmpty() && !name.isEmpty()) {
            JsonObject city = s.find("provinces", o -> {
                String n = Store.str(o, "fdName");
                return n != null && (n.equals(name) || n.equals(name + "市") || name.equals(n + "市"));
            });
            if (city == null) {
                return Envelope.ok(new JsonArray());
            }
            parentId = Store.str(city, "id");
        }
        return Envelope.ok(Store.array(s.where("provinces", "fdParent", parentId)));
    }

    // /index/category.ajax (GET): {categoryList: {rows: [TypeBean]}}
    static Object categories(Req q) {
        List<JsonObject> rows = q.store().all("categories");
        JsonObject list = new JsonObject();
        list.add("rows", Store.array(rows));
        list.addProperty("total", rows.size());
        JsonObject info = new JsonObject();
        info.add("categoryList", list);
        return Envelope.ok(info);
    }

    // ---- favourites ----

    /** Whether the user has this object among the favourites of this type. */
    public static boolean isFavorite(Store s, String userId, String type, String objectId) {
        return userId != null && favoriteOf(s, userId, type, objectId) != null;
    }

    /** How many users have this object among their favourites. */
    public static int favoriteCount(Store s, String type, String objectId) {
        return s.filter("favorites", o -> type.equals(Store.str(o, "fdType"))
                && same(s, type, objectId, Store.str(o, "fdObjectId"))).size();
    }

    private static JsonObject favoriteOf(Store s, String userId, String type, String objectId) {
        return s.find("favorites", o -> userId.equals(Store.str(o, "fdUserId"))
                && type.equals(Store.str(o, "fdType")) && same(s, type, objectId, Store.str(o, "fdObjectId")));
    }

    /** Whether two ids name the same object; a master (type 4) by his envoy id or his user id alike. */
    private static boolean same(Store s, String type, String a, String b) {
        return a.equals(b) || "4".equals(type) && envoyId(s, a).equals(envoyId(s, b));
    }

    /** The envoy id of a master named by either id (as getEnvoyInfo finds him), else the id itself. */
    private static String envoyId(Store s, String id) {
        JsonObject e = s.byId("envoys", id);
        e = e != null ? e : s.find("envoys", "fdEnvoyId", id);
        return e == null ? id : Store.str(e, "id");
    }

    // /filter/me/favorite.ajax {id, type}: info {num: the object's favourite count}
    static Object favorite(Req q) {
        Store s = q.store();
        String id = q.text("id");
        String type = q.text("type");
        if (id.isEmpty() || type.isEmpty()) {
            return Envelope.fail("收藏对象不能为空");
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
        JsonObject info = new JsonObject();
        info.addProperty("num", favoriteCount(s, type, id));
        return Envelope.ok("收藏成功", info);
    }

    // /filter/me/cancelFavorite.ajax {id, type}: info {num}
    static Object cancelFavorite(Req q) {
        Store s = q.store();
        String id = q.text("id");
        String type = q.text("type");
        JsonObject f = favoriteOf(s, q.userId(), type, id);
        if (f == null) {
            return Envelope.fail("尚未收藏");
        }
        s.remove("favorites", Store.str(f, "id"));
        JsonObject info = new JsonObject();
        info.addProperty("num", favoriteCount(s, type, id));
        return Envelope.ok("已取消收藏", info);
    }
}
