// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the sports-circle area (动态 / moods and their comments, publishing,
// a homepage's votes, follows and fans).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of endpoints.md "My: ... moods (mood list, mood detail, mood comments)", addUserMood /
 * addUserMoodWord, voteRecord/list and the follow endpoints; seed data in data/circle.json.
 *
 * Moods (posts) are written by the app into "moods" as {id, fdUserId, fdDescription, fdPublicDate (ms),
 * imglist: [{id, fdMoodId, fdImageUrl}]} and answered as the app's MoodBean/RowsBean: with the author's
 * nickName and headImage, favoriteCount and commentCount (text), and isFavorite ("1"/"0") for the viewer.
 * A like is a favourite of type 3 (NewsApi's "favorites"); mood comments are NewsApi's "comments" of
 * type "mood". Follows live in "attentions" {fdUserId (follower), attentionUserId, fdCreateTime} (see
 * AccountApi).
 */
public final class CircleApi {

    private CircleApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/user/moodList.ajax", CircleApi::moodList);
        r.on("/mood/moodInfo.ajax", CircleApi::moodInfo);
        r.on("/filter/me/addUserMoodWord.htm", CircleApi::addUserMoodWord);
        r.on("/filter/me/addUserMood.htm", CircleApi::addUserMood);
        r.on("/filter/me/delUserMood.ajax", CircleApi::delUserMood);
        r.on("/comment/moodCommentList.ajax", q -> NewsApi.commentList(q, "mood", "moodId"));
        r.on("/filter/me/moodComment.ajax", q -> NewsApi.addComment(q, "mood", "moodId"));
        r.on("/filter/me/deleteMoodComment.ajax", q -> NewsApi.deleteComment(q, "mood"));
        // also used by sparring (the votes an envoy received)
        r.on("/voteRecord/list.ajax", CircleApi::voteList);
        // also used by favourites and coaches (CoachDetailActivity follows too)
        r.on("/filter/me/attention.ajax", CircleApi::attention);
        r.on("/filter/me/cancelAttention.ajax", CircleApi::cancelAttention);
        r.on("/filter/me/myAttention.ajax", q -> follows(q, "fdUserId", "attentionUserId", "myAttentionList"));
        r.on("/filter/me/myFans.ajax", q -> follows(q, "attentionUserId", "fdUserId", "myFansList"));
    }

    // ---- moods ----

    /** A mood as RowsBean reads it, for this viewer. */
    public static JsonObject moodView(Store s, JsonObject mood, String viewerId) {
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
        v.addProperty("favoriteCount", String.valueOf(VenueApi.favoriteCount(s, "3", id)));
        v.addProperty("commentCount", String.valueOf(NewsApi.commentCount(s, "mood", id)));
        v.addProperty("isFavorite", VenueApi.isFavorite(s, viewerId, "3", id) ? "1" : "0");
        return v;
    }

    // /user/moodList.ajax {userId?, currentPage, pageSize}: info {moodList: {rows}}, newest first;
    // everyone's moods without userId (the circle), else that user's (the homepage)
    static Object moodList(Req q) {
        Store s = q.store();
        final String userId = q.text("userId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : s.filter("moods", o -> userId.isEmpty() || userId.equals(Store.str(o, "fdUserId")))) {
            rows.add(moodView(s, m, q.userId()));
        }
        Collections.reverse(rows);
        JsonObject info = new JsonObject();
        info.add("moodList", q.page(rows));
        return Envelope.ok(info);
    }

    // /mood/moodInfo.ajax {id}: info {mood, commentList: [CommentInfo]}
    static Object moodInfo(Req q) {
        Store s = q.store();
        JsonObject mood = s.byId("moods", q.text("id"));
        if (mood == null) {
            return Envelope.fail("该动态已被删除");
        }
        JsonObject info = new JsonObject();
        info.add("mood", moodView(s, mood, q.userId()));
        info.add("commentList", Store.array(NewsApi.comments(s, "mood", Store.str(mood, "id"))));
        return Envelope.ok(info);
    }

    // /filter/me/addUserMoodWord.htm {fdDescription}: a text-only mood; info {id}
    static Object addUserMoodWord(Req q) {
        String text = q.text("fdDescription");
        if (text.isEmpty()) {
            return Envelope.fail("请输入内容");
        }
        return Envelope.ok("发布成功", idInfo(newMood(q.store(), q.userId(), text)));
    }

    // /filter/me/addUserMood.htm multipart "attachments" (one picture a request, or more) with
    // fdDescription: a new mood; with id: more pictures for one's own mood. info {id}
    static Object addUserMood(Req q) {
        Store s = q.store();
        List<Req.Upload> files = q.files("attachments");
        if (files.isEmpty()) {
            return Envelope.fail("请选择图片");
        }
        JsonObject mood;
        if (q.text("id").isEmpty()) {
            mood = newMood(s, q.userId(), q.text("fdDescription"));
        } else {
            mood = s.byId("moods", q.text("id"));
            if (mood == null || !q.userId().equals(Store.str(mood, "fdUserId"))) {
                return Envelope.fail("该动态不存在");
            }
        }
        JsonArray imgs = mood.getAsJsonArray("imglist");
        for (Req.Upload u : files) {
            JsonObject img = new JsonObject();
            img.addProperty("id", s.newId("moodImages"));
            img.addProperty("fdMoodId", Store.str(mood, "id"));
            img.addProperty("fdImageUrl", s.saveFile(u.fileName, null, u.bytes));
            imgs.add(img);
        }
        return Envelope.ok("发布成功", idInfo(mood));
    }

    private static JsonObject newMood(Store s, String userId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("fdUserId", userId);
        m.addProperty("fdDescription", text);
        m.addProperty("fdPublicDate", System.currentTimeMillis());
        m.add("imglist", new JsonArray());
        return s.insert("moods", m);
    }

    private static JsonObject idInfo(JsonObject mood) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(mood, "id"));
        return o;
    }

    // /filter/me/delUserMood.ajax {id}: one's own mood, with its comments and likes
    static Object delUserMood(Req q) {
        Store s = q.store();
        final String id = q.text("id");
        JsonObject mood = s.byId("moods", id);
        if (mood == null) {
            return Envelope.fail("该动态不存在");
        }
        if (!q.userId().equals(Store.str(mood, "fdUserId"))) {
            return Envelope.fail("只能删除自己的动态");
        }
        s.remove("moods", id);
        s.removeIf("comments", o -> "mood".equals(Store.str(o, "fdType")) && id.equals(Store.str(o, "fdObjectId")));
        s.removeIf("favorites", o -> "3".equals(Store.str(o, "fdType")) && id.equals(Store.str(o, "fdObjectId")));
        return Envelope.ok("删除成功", null);
    }

    // ---- votes ----

    // /voteRecord/list.ajax {fdEnvoyId, currentPage, pageSize}: info {rows: [TouPiaoRow], fdVoteTotal},
    // one row per voter with that voter's number of votes, most votes first
    static Object voteList(Req q) {
        Store s = q.store();
        List<JsonObject> votes = s.where("votes", "fdEnvoyId", q.text("fdEnvoyId"));
        Map<String, JsonObject> byUser = new LinkedHashMap<String, JsonObject>();
        for (JsonObject v : votes) {
            String userId = Store.str(v, "fdUserId");
            JsonObject row = byUser.get(userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", Store.str(v, "id"));
                row.addProperty("fdEnvoyId", Store.str(v, "fdEnvoyId"));
                row.addProperty("fdUserId", userId);
                row.addProperty("fdVoteNum", 0);
                JsonObject user = s.byId("users", userId);
                if (user != null) {
                    row.addProperty("fdNickName", Store.str(user, "fdNickName"));
                    row.addProperty("fdHeadImage", Store.str(user, "fdHeadImage"));
                }
                byUser.put(userId, row);
            }
            row.addProperty("fdVoteNum", row.get("fdVoteNum").getAsInt() + 1);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>(byUser.values());
        rows.sort((a, b) -> b.get("fdVoteNum").getAsInt() - a.get("fdVoteNum").getAsInt());
        for (JsonObject row : rows) {
            row.addProperty("fdVoteNum", row.get("fdVoteNum").getAsString());
        }
        JsonObject info = q.page(rows);
        info.addProperty("fdVoteTotal", String.valueOf(votes.size()));
        return Envelope.ok(info);
    }

    // ---- follows ----

    // /filter/me/attention.ajax {attentionUserId}
    static Object attention(Req q) {
        Store s = q.store();
        String me = q.userId();
        String other = q.text("attentionUserId");
        if (s.byId("users", other) == null) {
            return Envelope.fail("该用户不存在");
        }
        if (me.equals(other)) {
            return Envelope.fail("不能关注自己");
        }
        if (!"0".equals(AccountApi.followState(s, me, other))) {
            return Envelope.fail("已关注过该用户");
        }
        JsonObject a = new JsonObject();
        a.addProperty("fdUserId", me);
        a.addProperty("attentionUserId", other);
        a.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("attentions", a);
        return Envelope.ok("关注成功", null);
    }

    // /filter/me/cancelAttention.ajax {attentionUserId}
    static Object cancelAttention(Req q) {
        final String me = q.userId();
        final String other = q.text("attentionUserId");
        int n = q.store().removeIf("attentions", o -> me.equals(Store.str(o, "fdUserId"))
                && other.equals(Store.str(o, "attentionUserId")));
        if (n == 0) {
            return Envelope.fail("尚未关注该用户");
        }
        return Envelope.ok("已取消关注", null);
    }

    // myAttention / myFans {currentPage, pageSize}: info {<listKey>: {rows: [FansBean]}}, newest first;
    // status is the viewer's follow state towards each (0 not followed, 3 followed, 1 both)
    static Object follows(Req q, String mineField, String otherField, String listKey) {
        Store s = q.store();
        String me = q.userId();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : s.where("attentions", mineField, me)) {
            JsonObject user = s.byId("users", Store.str(a, otherField));
            if (user == null) {
                continue;
            }
            String id = Store.str(user, "id");
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("fdNickName", Store.str(user, "fdNickName"));
            row.addProperty("fdHeadImage", Store.str(user, "fdHeadImage"));
            row.addProperty("fdRemark", Store.str(user, "fdRemark"));
            row.addProperty("fansCount", s.where("attentions", "attentionUserId", id).size());
            row.addProperty("attentionCount", s.where("attentions", "fdUserId", id).size());
            row.addProperty("dynamicCount", s.where("moods", "fdUserId", id).size());
            row.addProperty("status", Integer.parseInt(AccountApi.followState(s, me, id)));
            rows.add(row);
        }
        Collections.reverse(rows);
        JsonObject info = new JsonObject();
        info.add(listKey, q.page(rows));
        return Envelope.ok(info);
    }
}
