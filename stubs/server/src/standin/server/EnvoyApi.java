// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the sparring-master area (大使 / "envoy": lists, detail, apply, images).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints of endpoints.md "Dashi / sparring ("envoy")" that the master screens call, with the
 * favourite, comment, area and sport-type endpoints they pass through; seed data in data/envoy.json.
 *
 * Collections:
 * - "envoys": one sparring master each, {id, fdEnvoyId (the master's user id), fdStatus ("1" online),
 *   fdSportType ("羽毛球;网球"), fdPrice (per hour), fdData ("26岁/175/68"), fdServiceArea ("思明区;湖里区"),
 *   fdDescribtion, fdAuthImg (a picture's name under /files/), fdImageUrl (the cover, "/files/..."; else
 *   the first album picture), fdIsProfession ("1" pro, "0" amateur), image [the album's picture names],
 *   venue [venue ids], fdCreateTime}. The master's user has envoyStatus 1 and fdEnvoyId = the envoy id.
 *   Nickname, sex and head image come from the user.
 * - "schedules": the weekly free hours, {fdEnvoyId (the master's user id, as the schedule screen sends
 *   it), fdWeek ("0" Sunday .. "6" Saturday; "7" is read as Sunday too), fdTime ("8;9;14")}.
 * - "votes" {fdEnvoyId, fdUserId, fdCreateTime}: one row a vote; fdVoteNum is their count.
 * - "favorites" {fdUserId, fdType (1 team, 2 news, 3 mood, 4 master, 5 venue), fdObjectId, fdCreateTime}.
 * - "comments" {fdType "envoy", fdObjectId (the envoy id), fdUserId, fdContent, fdCommentedUser,
 *   commentedUserName, commentedContent, fdCreateTime}.
 * - "envoyActives": the masters' activity, {id, fdName, fdStatus ("1" running)}, as the app's EnvoyActInfo.
 * - "assessments": ratings after a session, written by SparringOrderApi; read here for score and count.
 * - Catalogue read here (data/catalogue.json, data/venue.json): "provinces" {id, fdName, fdCode, fdParent}
 *   (a city's districts are its children), "categories" (TypeBean), "venues" (VenuesBean).
 */
public final class EnvoyApi {

    /** Order states that hold a slot (pending, to pay, to do, done, to rate). */
    static final Set<String> BUSY = new LinkedHashSet<String>(java.util.Arrays.asList("0", "1", "2", "3", "4"));
    /** Order states that count as a session held. */
    static final Set<String> HELD = new LinkedHashSet<String>(java.util.Arrays.asList("3", "4", "5"));

    /** Where uploaded and seeded pictures are served. */
    static final String FILES = "/files/";

    private EnvoyApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/envoy/list.ajax", EnvoyApi::list);
        r.on("/envoy/query.ajax", EnvoyApi::query);
        r.on("/envoy/getEnvoyInfo.ajax", EnvoyApi::envoyInfo);
        r.on("/comment/envoyCommentList.ajax", q -> NewsApi.commentList(q, "envoy", "envoyId"));
        r.on("/filter/me/envoyComment.ajax", q -> NewsApi.addComment(q, "envoy", "envoyId"));
        r.on("/filter/me/deleteEnvoyComment.ajax", q -> NewsApi.deleteComment(q, "envoy"));
        r.on("/comment/envoyAssessList.ajax", EnvoyApi::assessList);
        // {fdStatus}: the masters' activity in that state (EnvoyActInfo; info null when none)
        r.on("/envoy/active/getActive.ajax", q -> Envelope.ok(q.store().find("envoyActives", "fdStatus", q.param("fdStatus", "1"))));
    }

    // ---- lists ----

    // /envoy/list.ajax {currentPage, pageSize, keyword?, fdArea?, fdCategory?}
    static Object list(Req q) {
        final String keyword = q.text("keyword");
        final String area = q.text("fdArea");
        final String sport = q.text("fdCategory");
        Store s = q.store();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject e : online(s)) {
            JsonObject user = s.byId("users", Store.str(e, "fdEnvoyId"));
            if (!keyword.isEmpty() && !matches(e, user, keyword)) {
                continue;
            }
            if (!area.isEmpty() && !listHas(Store.str(e, "fdServiceArea"), area)) {
                continue;
            }
            if (!sport.isEmpty() && !listHas(Store.str(e, "fdSportType"), sport)) {
                continue;
            }
            rows.add(row(s, e));
        }
        return Envelope.ok(q.page(rows));
    }

    // /envoy/query.ajax {currentPage, pageSize, fdCategory "fdArea;A,fdCategory;B",
    //   fdFilter "fdSex;F,fdIsProfession;1,fdWeek;3" (0 = Sunday), fdOrderBy}
    static Object query(Req q) {
        final Store s = q.store();
        String area = pair(q.text("fdCategory"), "fdArea");
        String sport = pair(q.text("fdCategory"), "fdCategory");
        String sex = pair(q.text("fdFilter"), "fdSex");
        String pro = pair(q.text("fdFilter"), "fdIsProfession");
        String week = pair(q.text("fdFilter"), "fdWeek");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject e : online(s)) {
            JsonObject user = s.byId("users", Store.str(e, "fdEnvoyId"));
            if (area != null && !listHas(Store.str(e, "fdServiceArea"), area)) {
                continue;
            }
            if (sport != null && !listHas(Store.str(e, "fdSportType"), sport)) {
                continue;
            }
            if (sex != null && !sex.equals(Store.str(user, "fdSex"))) {
                continue;
            }
            if (pro != null && !pro.equals(Store.str(e, "fdIsProfession"))) {
                continue;
            }
            if (week != null && hours(s, Store.str(e, "fdEnvoyId"), parseInt(week)).isEmpty()) {
                continue;
            }
            hits.add(e);
        }
        String orderBy = q.text("fdOrderBy").toLowerCase(Locale.ROOT);
        Comparator<JsonObject> by = null;
        if (orderBy.startsWith("orders")) {
            by = Comparator.comparingInt(e -> held(s, Store.str(e, "id")));
        } else if (orderBy.startsWith("score")) {
            by = Comparator.comparingDouble(e -> score(s, Store.str(e, "id")));
        } else if (orderBy.startsWith("fd_price")) {
            by = Comparator.comparingDouble(e -> Store.num(e, "fdPrice", 0));
        }
        if (by != null) {
            // stable: ties keep the catalogue order
            Collections.sort(hits, orderBy.endsWith("desc") ? by.reversed() : by);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject e : hits) {
            rows.add(row(s, e));
        }
        return Envelope.ok(q.page(rows));
    }

    /** A master as the grid's DashiBean reads it: the envoy's fields with the user's profile. */
    static JsonObject row(Store s, JsonObject e) {
        JsonObject o = e.deepCopy();
        o.remove("image");
        o.remove("venue");
        if (Store.str(e, "fdImageUrl") == null && !pictures(e).isEmpty()) {
            o.addProperty("fdImageUrl", pictures(e).get(0));
        }
        JsonObject user = s.byId("users", Store.str(e, "fdEnvoyId"));
        if (user != null) {
            JsonObject p = AccountApi.profile(s, user, null);
            for (String k : new String[] {"fdNickName", "fdSex", "fdHeadImage", "fdArea", "fdAge", "fdStature",
                    "fdWeight", "fdRemark", "fdCollege"}) {
                if (p.has(k)) {
                    o.add(k, p.get(k));
                }
            }
        }
        o.addProperty("fdVoteNum", String.valueOf(votes(s, Store.str(e, "id"))));
        o.addProperty("fdPrice", AppMoney.plain(Store.num(e, "fdPrice", 0)));
        return o;
    }

    // ---- detail ----

    // also used by settle-in (the application form reads its own back with fdUserId)
    // /envoy/getEnvoyInfo.ajax {fdEnvoyId (the envoy id)} or {fdUserId (the master's user id)}: info
    // DSDetailBean, null when there is none
    static Object envoyInfo(Req q) {
        Store s = q.store();
        JsonObject e = null;
        if (!q.text("fdEnvoyId").isEmpty()) {
            e = s.byId("envoys", q.text("fdEnvoyId"));
            if (e == null) {
                e = s.find("envoys", "fdEnvoyId", q.text("fdEnvoyId"));
            }
        } else if (!q.text("fdUserId").isEmpty()) {
            e = s.find("envoys", "fdEnvoyId", q.text("fdUserId"));
        }
        if (e == null) {
            return Envelope.ok(null);
        }
        String id = Store.str(e, "id");
        String userId = Store.str(e, "fdEnvoyId");
        JsonObject o = row(s, e);
        o.addProperty("fdVoteNum", votes(s, id));
        o.addProperty("fdPrice", Store.num(e, "fdPrice", 0));
        o.addProperty("status", VenueApi.isFavorite(s, q.userId(), "4", id) ? "1" : "0");
        List<JsonObject> rated = s.where("assessments", "fdEnvoyId", id);
        o.addProperty("count", rated.size());
        o.addProperty("fdScore", AppMoney.plain(score(s, id)));
        o.addProperty("commentCount", NewsApi.commentCount(s, "envoy", id));
        o.addProperty("imageUrlPrefix", FILES);
        JsonArray images = new JsonArray();
        for (String p : pictures(e)) {
            images.add(p);
        }
        o.add("imageList", images);
        if (e.has("image")) {
            o.add("image", e.get("image").deepCopy());
        }
        JsonArray venueIds = e.has("venue") && e.get("venue").isJsonArray() ? e.getAsJsonArray("venue") : new JsonArray();
        JsonArray venues = new JsonArray();
        for (JsonElement v : venueIds) {
            JsonObject venue = s.byId("venues", v.getAsString());
            if (venue != null) {
                venues.add(venue.deepCopy());
            }
        }
        o.add("venue", venueIds.deepCopy());
        o.add("venueList", venues);
        // the detail (fdEnvoyId) gets the free hours; the application form (fdUserId) the weekly hours as saved
        o.add("schedule", freeWeek(s, e, userId, !q.text("fdEnvoyId").isEmpty()));
        return Envelope.ok(o);
    }

    /**
     * The next 7 days, today first: [{week, time:["8","9"]}], the weekly hours of that weekday, without
     * the hours already booked on that date when freeOnly is set.
     */
    static JsonArray freeWeek(Store s, JsonObject envoy, String userId, boolean freeOnly) {
        JsonArray days = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            int week = weekOf(c);
            String date = day(c.getTime());
            List<String> free = new ArrayList<String>(hours(s, userId, week));
            if (freeOnly) {
                free.removeAll(booked(s, Store.str(envoy, "id"), date));
            }
            JsonObject d = new JsonObject();
            d.addProperty("week", week);
            JsonArray t = new JsonArray();
            for (String h : free) {
                t.add(h);
            }
            d.add("time", t);
            days.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The weekly hours of a master (user id) on a weekday (0 Sunday .. 6 Saturday), in order. */
    static List<String> hours(Store s, final String userId, final int week) {
        List<String> out = new ArrayList<String>();
        for (JsonObject sc : s.where("schedules", "fdEnvoyId", userId)) {
            int w = parseInt(Store.str(sc, "fdWeek"));
            if (w == week || (week == 0 && w == 7)) {
                for (String h : split(Store.str(sc, "fdTime"))) {
                    if (!out.contains(h)) {
                        out.add(h);
                    }
                }
            }
        }
        Collections.sort(out, Comparator.comparingInt(EnvoyApi::parseInt));
        return out;
    }

    /** Hours of a master (envoy id) already taken by open orders on a date (yyyy-MM-dd). */
    static Set<String> booked(Store s, String envoyId, String date) {
        Set<String> out = new LinkedHashSet<String>();
        for (JsonObject o : s.where("orders", "fdEnvoyId", envoyId)) {
            if (date.equals(Store.str(o, "fdDateTime")) && BUSY.contains(Store.str(o, "fdStatus"))) {
                out.addAll(split(Store.str(o, "fdTime")));
            }
        }
        return out;
    }

    // ---- votes ----

    static int votes(Store s, String envoyId) {
        return s.where("votes", "fdEnvoyId", envoyId).size();
    }

    // ---- ratings ----

    // /comment/envoyAssessList.ajax {envoyId, currentPage, pageSize}
    static Object assessList(Req q) {
        Store s = q.store();
        List<JsonObject> all = s.where("assessments", "fdEnvoyId", q.text("envoyId"));
        all.sort(Comparator.comparingDouble((JsonObject a) -> Store.num(a, "fdCreateTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : all) {
            JsonObject o = a.deepCopy();
            JsonObject user = s.byId("users", Store.str(a, "fdUserId"));
            o.addProperty("nickName", Store.str(user, "fdNickName"));
            o.addProperty("headImage", Store.str(user, "fdHeadImage"));
            rows.add(o);
        }
        JsonObject info = new JsonObject();
        info.add("commentList", q.page(rows));
        return Envelope.ok(info);
    }

    /** The average rating of a master (envoy id), 0 without ratings, one decimal. */
    static double score(Store s, String envoyId) {
        List<JsonObject> rated = s.where("assessments", "fdEnvoyId", envoyId);
        if (rated.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject a : rated) {
            sum += Store.num(a, "fdScore", 0);
        }
        return Math.round(sum / rated.size() * 10) / 10.0;
    }

    /** Sessions held by a master (envoy id). */
    static int held(Store s, String envoyId) {
        int n = 0;
        for (JsonObject o : s.where("orders", "fdEnvoyId", envoyId)) {
            if (HELD.contains(Store.str(o, "fdStatus"))) {
                n++;
            }
        }
        return n;
    }

    // ---- helpers ----

    /** The album as URL paths: picture names are kept under /files/. */
    static List<String> pictures(JsonObject e) {
        List<String> out = new ArrayList<String>();
        if (e.has("image") && e.get("image").isJsonArray()) {
            for (JsonElement p : e.getAsJsonArray("image")) {
                String name = p.getAsString();
                out.add(name.startsWith("/") || name.startsWith("http") ? name : FILES + name);
            }
        }
        return out;
    }

    private static List<JsonObject> online(Store s) {
        return s.where("envoys", "fdStatus", "1");
    }

    private static boolean matches(JsonObject e, JsonObject user, String keyword) {
        for (String v : new String[] {Store.str(user, "fdNickName"), Store.str(e, "fdSportType"),
                Store.str(e, "fdServiceArea"), Store.str(e, "fdDescribtion")}) {
            if (v != null && v.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a ";"-separated list holds the value. */
    static boolean listHas(String list, String value) {
        return split(list).contains(value.trim());
    }

    /** The items of a list separated by ";" or ",", trimmed, without empties. */
    static List<String> split(String list) {
        List<String> out = new ArrayList<String>();
        if (list != null) {
            for (String p : list.split("[;,]")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    /** The value of key in "k1;v1,k2;v2", or null. */
    private static String pair(String text, String key) {
        for (String p : text.split(",")) {
            int i = p.indexOf(';');
            if (i > 0 && p.substring(0, i).trim().equals(key) && !p.substring(i + 1).trim().isEmpty()) {
                return p.substring(i + 1).trim();
            }
        }
        return null;
    }

    static int parseInt(String v) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 Sunday .. 6 Saturday, as the schedule screen and the screening number the days. */
    static int weekOf(Calendar c) {
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }

    /** A yyyy-MM-dd date, or null. */
    static Date parseDay(String d) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            return f.parse(d == null ? "" : d.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Money and score texts. */
    static final class AppMoney {
        private AppMoney() {
        }

        /** 80.0 gives "80", 4.5 gives "4.5". */
        static String plain(double d) {
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }

        /** Two decimals: "200.00". */
        static String cents(double d) {
            return String.format(Locale.ROOT, "%.2f", d);
        }
    }
}
