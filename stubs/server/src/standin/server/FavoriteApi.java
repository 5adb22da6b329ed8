// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: favourites (收藏): the user's lists by type.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list endpoint of endpoints.md "My: favourites" (myfavoritelist); adding and removing one
 * (favorite, Cancelfavorite) are VenueApi's.
 *
 * Favourites live in "favorites" {fdUserId, fdType, fdObjectId (the id the app sends as "id"),
 * fdCreateTime}; fdType as the app sends it: "1" team, "2" news item or activity, "3" mood,
 * "4" sparring master, "5" venue. The lists read the favourited things from their own collections ("teams", "news",
 * "moods", "envoys" (matched on fdEnvoyId, the id the master's page favourites, or id), "venues") and
 * leave out what no longer exists, newest favourite first.
 */
public final class FavoriteApi {

    private FavoriteApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/filter/me/myFavorite.ajax", FavoriteApi::myFavorite);
    }

    // /filter/me/myFavorite.ajax {currentPage, pageSize, type}: info {list:{rows:[...]}}, rows as the type's bean
    static Object myFavorite(Req q) {
        final String type = q.text("type");
        if (!type.matches("[1-5]")) {
            return Envelope.fail("收藏类型有误");
        }
        Store s = q.store();
        List<JsonObject> favs = s.filter("favorites", o -> q.userId().equals(Store.str(o, "fdUserId"))
                && type.equals(Store.str(o, "fdType")));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject row = row(s, type, Store.str(favs.get(i), "fdObjectId"), q.userId());
            if (row != null) {
                rows.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("list", q.page(rows));
        return Envelope.ok(info);
    }

    /** The favourited thing as the list's bean reads it, or null when it is gone. */
    private static JsonObject row(Store s, String type, final String id, String user) {
        JsonObject src;
        switch (type) {
        case "1":
            src = s.byId("teams", id);
            return src == null ? null : src.deepCopy();
        case "2":
            src = s.byId("news", id);
            if (src == null) {
                return null;
            }
            JsonObject news = src.deepCopy();
            news.addProperty("favoriteNum", String.valueOf(VenueApi.favoriteCount(s, "2", id)));
            if (!news.has("commentNum")) {
                news.addProperty("commentNum", "0");
            }
            return news;
        case "3":
            src = s.byId("moods", id);
            if (src == null) {
                return null;
            }
            return CircleApi.moodView(s, src, user);
        case "4":
            src = s.find("envoys", o -> id.equals(Store.str(o, "fdEnvoyId")));
            if (src == null) {
                src = s.byId("envoys", id);
            }
            if (src == null) {
                return null;
            }
            return EnvoyApi.row(s, src);
        default:
            src = s.byId("venues", id);
            return src == null ? null : src.deepCopy();
        }
    }
}
