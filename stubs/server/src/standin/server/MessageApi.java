// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: messages (消息): system notices, comment notices, customer service.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The message centre (endpoints.md getMsg, unReadNotifyNum, unReadCommitNum, AllCommit,
 * getKefuList); seed data in data/message.json.
 *
 * System notices live in "notices" with the field names of the app's RemindMsgBean: id, fdNotifyType
 * ("1" system ... "3" request to join a team, "4" team invitation), fdName (the text), fdContent,
 * fdReceiver and fdSender (user ids), fdCreateTime (ms), fdStatus ("0" unread, "1" read), fdCheckStatus
 * ("2" accepted), fdLinkId; fdNickName and fdHeadImage are the sender's, copied on. Type 4 names its team
 * in fdLinkId, type 3 in fdContent (as MyMessageAdapter reads them).
 *
 * Comment notices live in "commentNotices": {id, fdUserId (the user commented on), fdCommentUserId (who
 * commented), content, createTime (ms), fdStatus}; selectAllComment answers them as the app's
 * AllCommitBean (fdNickName, fdHeadImage, content, createTime).
 *
 * Other areas add notices with notice() and commentNotice(). Listing marks what it answers as read.
 * Accepting a team request or invitation (TeamApi's teamVerify) adds the member to "teamMembers". Customer-service agents
 * are the "kefus" collection ({id, fdNickName, fdHeadImage}, as the app's KefuBean).
 */
public final class MessageApi {

    private MessageApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/filter/notify/unReadNotifyNum.ajax", MessageApi::unReadNotifyNum);
        r.on("/filter/notify/queryNotifyList.ajax", MessageApi::queryNotifyList);
        r.on("/comment/unReadCommentNum.ajax", MessageApi::unReadCommentNum);
        r.on("/comment/filter/selectAllComment.ajax", MessageApi::selectAllComment);
        r.on("/user/getKefuList.ajax", MessageApi::kefuList);
    }

    // ---- hooks for the other areas ----

    /** Adds an unread notice for receiver; the sender's nickname and head are copied on. */
    public static JsonObject notice(Store s, String receiver, String sender, String type, String name,
                                    String content, String linkId) {
        JsonObject n = new JsonObject();
        n.addProperty("fdNotifyType", type);
        n.addProperty("fdName", name);
        n.addProperty("fdContent", content);
        n.addProperty("fdReceiver", receiver);
        n.addProperty("fdSender", sender);
        n.addProperty("fdLinkId", linkId);
        n.addProperty("fdCreateTime", System.currentTimeMillis());
        n.addProperty("fdStatus", "0");
        n.addProperty("fdCheckStatus", "1");
        JsonObject from = sender == null ? null : s.byId("users", sender);
        if (from != null) {
            n.addProperty("fdNickName", Store.str(from, "fdNickName"));
            n.addProperty("fdHeadImage", Store.str(from, "fdHeadImage"));
        }
        return s.insert("notices", n);
    }

    /** Tells toUserId that fromUserId commented (nothing when one comments on one's own). */
    public static JsonObject commentNotice(Store s, String toUserId, String fromUserId, String content) {
        if (toUserId == null || toUserId.isEmpty() || toUserId.equals(fromUserId)) {
            return null;
        }
        JsonObject c = new JsonObject();
        c.addProperty("fdUserId", toUserId);
        c.addProperty("fdCommentUserId", fromUserId);
        c.addProperty("content", content);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("fdStatus", "0");
        return s.insert("commentNotices", c);
    }

    // ---- endpoints ----

    // /filter/notify/unReadNotifyNum.ajax {fdUserId} (user from the token)
    static Object unReadNotifyNum(Req q) {
        return Envelope.ok(unread(q.store(), "notices", "fdReceiver", q.userId()));
    }

    // /comment/unReadCommentNum.ajax {fdUserId}
    static Object unReadCommentNum(Req q) {
        String userId = q.text("fdUserId");
        if (userId.isEmpty()) {
            userId = q.userId();
        }
        if (userId == null) {
            return Envelope.fail("请先登录");
        }
        return Envelope.ok(unread(q.store(), "commentNotices", "fdUserId", userId));
    }

    // /filter/notify/queryNotifyList.ajax {currentPage, pageSize}
    static Object queryNotifyList(Req q) {
        List<JsonObject> rows = newestFirst(q.store().where("notices", "fdReceiver", q.userId()), "fdCreateTime");
        JsonObject page = q.page(rows);
        for (int i = 0; i < page.getAsJsonArray("rows").size(); i++) {
            JsonObject row = page.getAsJsonArray("rows").get(i).getAsJsonObject();
            q.store().byId("notices", Store.str(row, "id")).addProperty("fdStatus", "1");
            if (!row.has("fdNickName")) {
                JsonObject from = q.store().byId("users", Store.str(row, "fdSender"));
                if (from != null) {
                    row.addProperty("fdNickName", Store.str(from, "fdNickName"));
                    row.addProperty("fdHeadImage", Store.str(from, "fdHeadImage"));
                }
            }
        }
        return Envelope.ok(page);
    }

    // /comment/filter/selectAllComment.ajax {currentPage, pageSize}
    static Object selectAllComment(Req q) {
        Store s = q.store();
        List<JsonObject> stored = newestFirst(s.where("commentNotices", "fdUserId", q.userId()), "createTime");
        JsonObject page = q.page(stored);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < page.getAsJsonArray("rows").size(); i++) {
            JsonObject c = page.getAsJsonArray("rows").get(i).getAsJsonObject();
            s.byId("commentNotices", Store.str(c, "id")).addProperty("fdStatus", "1");
            JsonObject from = s.byId("users", Store.str(c, "fdCommentUserId"));
            JsonObject row = new JsonObject();
            row.addProperty("fdNickName", Store.str(from, "fdNickName"));
            row.addProperty("fdHeadImage", Store.str(from, "fdHeadImage"));
            row.addProperty("content", Store.str(c, "content"));
            row.add("createTime", c.get("createTime"));
            rows.add(row);
        }
        page.add("rows", rows);
        return Envelope.ok(page);
    }

    // /user/getKefuList.ajax
    static Object kefuList(Req q) {
        return Envelope.ok(Store.array(q.store().all("kefus")));
    }

    // ---- helpers ----

    private static int unread(Store s, String collection, final String field, final String userId) {
        return s.filter(collection, o -> userId != null && userId.equals(Store.str(o, field))
                && "0".equals(Store.str(o, "fdStatus"))).size();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeField) {
        rows.sort((a, b) -> Double.compare(Store.num(b, timeField, 0), Store.num(a, timeField, 0)));
        return rows;
    }
}
