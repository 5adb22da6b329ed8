// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the news area (资讯 detail counters and page, favourites, ambassador
// page and votes, and the comments that the shared comment screen reads and writes).
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of endpoints.md "News (资讯) & comments", the favourite pair of "My: favourites", and the
 * ambassador (大使 / envoy) page of DetailActivity; seed data in data/news.json.
 *
 * News items live in "news" with the field names of the app's Infobean (id, fdSubjectName, fdContent,
 * fdImageUrl, fdPublicTime, fdViews, fdIsCharge, fdPrice, fdMaxPrice, fdSignupDate, fdStartDate,
 * fdEndDate, fdSignEnd, fdAddress, fdContactPhone ...). Ambassadors live in "envoys" with the app's
 * DashiBean names; an envoy's fdEnvoyId is its user's id, and that user's fdEnvoyId is the envoy's id.
 *
 * Written by the app:
 * "favorites" {fdUserId, fdType (1 team, 2 news, 3 mood, 4 envoy, 5 venue), fdObjectId, fdCreateTime};
 * "comments" {fdType ("news", "envoy", "team", "mood"), fdObjectId, fdMoodId (moods), fdUserId, fdContent,
 * fdCommentedUser, commentedUserName, commentedContent, fdCreateTime}, answered with the author's
 * nickName / headImage (and fdNickName / fdHeadImage) as CommentInfo reads them;
 * "votes" {fdEnvoyId, fdUserId, fdCreateTime}: one row per vote, a user may vote again.
 */
public final class NewsApi {

    private NewsApi() {
    }

    public static void register(Router r, Store s) {
        r.onPrefix("/news/", NewsApi::newsPage);
        // also used by favourites, teams, venues and sparring (the same pair with their own types)

        r.on("/comment/newsCommentList.ajax", q -> commentList(q, "news", "fdNewsId"));
        r.onAuth("/news/newsComment.ajax", q -> addComment(q, "news", "fdNewsId"));
        r.onAuth("/news/deleteComment.ajax", q -> deleteComment(q, "news"));

        // also used by sparring (DsDetailActivity votes and comments on the same envoys)
        r.on("/user/getEnvoy.ajax", NewsApi::getEnvoy);
        r.onPrefix("/hf/envoy/", NewsApi::envoyPage);
        r.on("/voteRecord/saveVote.ajax", NewsApi::saveVote);

        // also used by teams (TeamDetailActivity hands these to the comment screen)
    }

    // ---- news ----

    // /news/{id}.htm: the article as a page
    static Object newsPage(Req q) {
        JsonObject news = q.store().byId("news", idOfPage(q.tail()));
        if (news == null) {
            return notFound();
        }
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(Store.str(news, "fdSubjectName"))).append("</h1>\n");
        b.append("<p class=\"meta\">").append(date(Store.num(news, "fdPublicTime", 0)))
                .append(" · 浏览 ").append((long) Store.num(news, "fdViews", 0)).append("</p>\n");
        image(b, q, Store.str(news, "fdImageUrl"));
        paragraphs(b, Store.str(news, "fdContent"));
        if (Store.str(news, "fdAddress") != null) {
            b.append("<p>地点：").append(esc(Store.str(news, "fdAddress"))).append("</p>\n");
        }
        String phone = Store.str(news, "fdContactPhone");
        if (phone != null && !phone.isEmpty()) {
            b.append("<p>联系电话：<a href=\"tel:").append(esc(phone)).append("\">").append(esc(phone))
                    .append("</a></p>\n");
        }
        return page(Store.str(news, "fdSubjectName"), b);
    }

    private static JsonObject num(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return o;
    }

    // ---- ambassadors ----

    // /user/getEnvoy.ajax {envoyId}: the envoy with its user's profile, fdVoteNum, favCount,
    // commentCount and status (viewer's favourite)
    static Object getEnvoy(Req q) {
        Store s = q.store();
        JsonObject envoy = s.byId("envoys", q.text("envoyId"));
        if (envoy == null) {
            return Envelope.fail("该大使不存在");
        }
        return Envelope.ok(envoyView(s, envoy, q.userId()));
    }

    private static JsonObject envoyView(Store s, JsonObject envoy, String viewerId) {
        JsonObject info = new JsonObject();
        JsonObject user = s.byId("users", Store.str(envoy, "fdEnvoyId"));
        if (user != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : AccountApi.profile(s, user, viewerId).entrySet()) {
                info.add(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : envoy.entrySet()) {
            info.add(e.getKey(), e.getValue().deepCopy());
        }
        String id = Store.str(envoy, "id");
        info.addProperty("fdVoteNum", String.valueOf(s.where("votes", "fdEnvoyId", id).size()));
        info.addProperty("favCount", String.valueOf(VenueApi.favoriteCount(s, "4", id)));
        info.addProperty("commentCount", String.valueOf(commentCount(s, "envoy", id)));
        info.addProperty("status", VenueApi.isFavorite(s, viewerId, "4", id) ? "1" : "0");
        return info;
    }

    // /hf/envoy/{id}.htm: the ambassador's page; the name links to the homepage (sport.toUserPage)
    static Object envoyPage(Req q) {
        Store s = q.store();
        JsonObject envoy = s.byId("envoys", idOfPage(q.tail()));
        if (envoy == null) {
            return notFound();
        }
        JsonObject v = envoyView(s, envoy, q.userId());
        StringBuilder b = new StringBuilder();
        b.append("<h1><a href=\"javascript:sport.toUserPage('").append(esc(Store.str(v, "fdEnvoyId")))
                .append("')\">").append(esc(Store.str(v, "fdNickName"))).append("</a></h1>\n");
        b.append("<p class=\"meta\">").append(esc(Store.str(v, "fdSportType"))).append(" · ")
                .append(esc(Store.str(v, "fdVoteNum"))).append(" 票</p>\n");
        image(b, q, Store.str(v, "fdPhotoUrl"));
        paragraphs(b, Store.str(v, "fdDescribtion"));
        return page(Store.str(v, "fdNickName"), b);
    }

    // /voteRecord/saveVote.ajax {fdEnvoyId, fdUserId}: info {num} = the envoy's votes
    static Object saveVote(Req q) {
        Store s = q.store();
        String voter = q.userId() != null ? q.userId() : q.text("fdUserId");
        if (voter.isEmpty() || s.byId("users", voter) == null) {
            return Envelope.fail(Envelope.NOT_LOGGED_IN, "请先登录");
        }
        String envoyId = q.text("fdEnvoyId");
        if (s.byId("envoys", envoyId) == null) {
            return Envelope.fail("该大使不存在");
        }
        JsonObject v = new JsonObject();
        v.addProperty("fdEnvoyId", envoyId);
        v.addProperty("fdUserId", voter);
        v.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("votes", v);
        return Envelope.ok("投票成功", num(s.where("votes", "fdEnvoyId", envoyId).size()));
    }

    // ---- comments (news, envoy, team, mood) ----

    /** Comments on one item, newest first, as CommentInfo rows. */
    public static List<JsonObject> comments(Store s, final String type, final String objectId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : s.filter("comments", o -> type.equals(Store.str(o, "fdType"))
                && objectId.equals(Store.str(o, "fdObjectId")))) {
            JsonObject row = c.deepCopy();
            JsonObject author = s.byId("users", Store.str(c, "fdUserId"));
            if (author != null) {
                row.addProperty("nickName", Store.str(author, "fdNickName"));
                row.addProperty("headImage", Store.str(author, "fdHeadImage"));
                row.addProperty("fdNickName", Store.str(author, "fdNickName"));
                row.addProperty("fdHeadImage", Store.str(author, "fdHeadImage"));
            }
            rows.add(row);
        }
        Collections.reverse(rows);
        return rows;
    }

    public static int commentCount(Store s, final String type, final String objectId) {
        return s.filter("comments", o -> type.equals(Store.str(o, "fdType"))
                && objectId.equals(Store.str(o, "fdObjectId"))).size();
    }

    // list {<idKey>, currentPage, pageSize}: info {commentList: {rows, total}}
    static Object commentList(Req q, String type, String idKey) {
        String id = q.text(idKey);
        if (id.isEmpty()) {
            return Envelope.fail("参数错误");
        }
        JsonObject info = new JsonObject();
        info.add("commentList", q.page(comments(q.store(), type, id)));
        return Envelope.ok(info);
    }

    // send {<idKey>, content, commentedUserId?, commentedContent?} (a reply names the replied comment's author)
    static Object addComment(Req q, String type, String idKey) {
        Store s = q.store();
        String id = q.text(idKey);
        String content = q.text("content");
        if (content.isEmpty()) {
            return Envelope.fail("评论内容不能为空");
        }
        String coll = "news".equals(type) ? "news" : "mood".equals(type) ? "moods" : "envoy".equals(type) ? "envoys" : null;
        if (id.isEmpty() || (coll != null && s.byId(coll, id) == null)) {
            return Envelope.fail("评论的内容不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("fdType", type);
        c.addProperty("fdObjectId", id);
        if ("mood".equals(type)) {
            c.addProperty("fdMoodId", id);
        }
        c.addProperty("fdUserId", q.userId());
        c.addProperty("fdContent", content);
        String replied = q.text("commentedUserId");
        JsonObject repliedUser = replied.isEmpty() ? null : s.byId("users", replied);
        if (repliedUser != null) {
            c.addProperty("fdCommentedUser", replied);
            c.addProperty("commentedUserName", Store.str(repliedUser, "fdNickName"));
            c.addProperty("commentedContent", q.text("commentedContent"));
        }
        c.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("comments", c);
        // the owner of what was commented on (the replied comment's author, the mood's, the master) is told
        String owner = repliedUser != null ? replied : "mood".equals(type) ? Store.str(s.byId("moods", id), "fdUserId")
                : "envoy".equals(type) ? Store.str(s.byId("envoys", id), "fdEnvoyId") : null;
        MessageApi.commentNotice(s, owner, q.userId(), content);
        return Envelope.ok("评论成功", null);
    }

    // delete {id}: only one's own comment
    static Object deleteComment(Req q, String type) {
        Store s = q.store();
        JsonObject c = s.byId("comments", q.text("id"));
        if (c == null || !type.equals(Store.str(c, "fdType"))) {
            return Envelope.fail("该评论不存在");
        }
        if (!q.userId().equals(Store.str(c, "fdUserId"))) {
            return Envelope.fail("只能删除自己的评论");
        }
        s.remove("comments", q.text("id"));
        return Envelope.ok("删除成功", null);
    }

    // ---- pages ----

    /** "12.htm" -> "12" (the id of a page path's tail). */
    private static String idOfPage(String tail) {
        return tail.endsWith(".htm") ? tail.substring(0, tail.length() - 4) : tail;
    }

    private static Router.Resp notFound() {
        return new Router.Resp(404, "text/html; charset=utf-8",
                page("没有找到", new StringBuilder("<p>页面不存在</p>")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String page(String title, StringBuilder body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%}"
                + ".meta{color:#999;font-size:13px}</style></head>\n<body>\n" + body + "</body></html>\n";
    }

    private static void image(StringBuilder b, Req q, String url) {
        if (url != null && !url.isEmpty()) {
            b.append("<img src=\"").append(esc(url.startsWith("/files/") ? q.baseUrl() + url : url)).append("\">\n");
        }
    }

    private static void paragraphs(StringBuilder b, String text) {
        if (text == null) {
            return;
        }
        for (String p : text.split("\n")) {
            if (!p.trim().isEmpty()) {
                b.append("<p>").append(esc(p.trim())).append("</p>\n");
            }
        }
    }

    private static String date(double ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date((long) ms));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
