// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the team and game area (球队, 赛事).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Endpoints of endpoints.md "Teams / games"; seed data in data/team.json.
 *
 * Collections (field names are the app's bean fields):
 * <ul>
 * <li>competitions {id, fdName, fdAddress, fdType, fdScope ("1": a college is needed to enrol), fdStartTime,
 * fdEndTime, fdEnlistTime, fdHostUnit, fdStatus ("1" current)}; playTypes {fdCompetitionId, fdCode, fdName,
 * fdRemark "min,max" team size};</li>
 * <li>baseData {id, fdKey, fdCode, fdName, fdHierarchyId, fdAreaId (colleges: the area they play in)}:
 * list.ajax answers the rows of one fdKey, list2.ajax the rows under one fdHierarchyId;</li>
 * <li>teams {id, fdName, fdSportsType (code), fdMenbers (size limit), fdNotice, fdTeamLogo, fdCreator,
 * fdCreateTime}; teamMembers {fdTeamId, fdTeamMenber (user id)};</li>
 * <li>gameEnrolls {fdTeamId, fdCompetitionId, fdCollege, fdPlayType, fdCompetitionArea (the college's area),
 * fdStatus ("2" waiting for the organiser, "1" enrolled, "0" turned down), fdPopularityValue};</li>
 * <li>matches {fdGameId, fdType (play type code), fdItem, fdCompetitionArea, fdPlayTime, fdATeam, fdBTeam,
 * fdAScore, fdBScore, fdStatus ("0" not started, "1" playing, "2" over)}: the schedule, the records and
 * the ranking all come from them;</li>
 * <li>praises {fdUserId, type ("team" or "gameEnroll"), fdLinkId}; comments {fdTeamId, fdUserId,
 * fdContent, fdCommentedUser, commentedContent, fdCreateTime};</li>
 * <li>favorites: VenueApi's one collection for every favourite of the app (type 1 is a team);</li>
 * <li>notices (MessageApi's), as the app's RemindMsgBean {fdNotifyType ("3" join request, content = team id; "4" invitation,
 * fdLinkId = team id), fdName, fdContent, fdLinkId, fdReceiver, fdSender, fdNickName, fdHeadImage (the
 * sender's), fdCheckStatus ("1" waiting, "2" accepted), fdStatus ("0" unread), fdCreateTime}.</li>
 * </ul>
 * Users live in "users" (see AccountApi).
 */
public final class TeamApi {

    private TeamApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/competition/getCompetition.ajax", TeamApi::competition);
        r.on("/competition/getPlayType.ajax", TeamApi::playTypes);
        r.onPrefix("/web-app/competition/", TeamApi::competitionPage);
        r.on("/baseData/list2.ajax", TeamApi::baseDataBranch);
        r.on("/gameItem/gameItemDate.ajax", TeamApi::matchDates);
        r.on("/gameItem/gameItemDateList.ajax", TeamApi::matchesOfDate);
        r.on("/gameEnroll/filter/selectAreaId.ajax", TeamApi::enrolledArea);
        r.on("/gameEnroll/rankList.ajax", TeamApi::rankList);
        r.on("/gameEnroll/list.ajax", TeamApi::enrolledTeams);
        r.on("/gameEnroll/filter/save.ajax", TeamApi::enrol);
        r.on("/gameEnroll/filter/update.ajax", TeamApi::updateEnrolment);
        r.on("/gameEnroll/filter/addPraise.ajax", q -> praise(q, "gameEnroll"));
        r.on("/achievement/list.ajax", TeamApi::records);
        r.on("/team/list.ajax", TeamApi::teamList);
        r.on("/team/filter/getUserTeamInfo.ajax", TeamApi::userTeam);
        r.on("/team/getTeamInfo.ajax", TeamApi::teamInfo);
        r.on("/team/filter/createTeam.htm", q -> saveTeam(q, false));
        r.on("/team/filter/editTeam.htm", q -> saveTeam(q, true));
        r.on("/team/filter/update.ajax", TeamApi::updateNotice);
        r.on("/team/filter/addPraise.ajax", q -> praise(q, "team"));
        r.on("/teamMembers/list.ajax", TeamApi::members);
        r.on("/teamMembers/filter/joinTeamMembers.ajax", TeamApi::join);
        r.on("/teamMembers/filter/removeMember.ajax", TeamApi::removeMember);
        r.on("/teamMembers/filter/inviteTeamMembers.ajax", TeamApi::invite);
        r.on("/filter/notify/teamVerify.ajax", TeamApi::verify); // also used by messages
        r.on("/user/search.ajax", TeamApi::searchUsers);
        r.on("/user/getContactsList.ajax", TeamApi::contacts);
        r.on("/teamComment/list.ajax", TeamApi::comments);
        r.on("/teamComment/filter/save.ajax", TeamApi::comment);
        r.on("/teamComment/filter/delete.ajax", TeamApi::deleteComment);
    }

    // ---- competition and base data ----

    // /competition/getCompetition.ajax {fdStatus}: the competition in that state (info null when none)
    static Object competition(Req q) {
        return Envelope.ok(q.store().find("competitions", "fdStatus", q.param("fdStatus", "1")));
    }

    // /competition/getPlayType.ajax {competitionId}
    static Object playTypes(Req q) {
        return Envelope.ok(Store.array(q.store().where("playTypes", "fdCompetitionId", q.text("competitionId"))));
    }

    // /web-app/competition/{id}.htm: the competition's page (SignUpDetailActivity's WebView)
    static Object competitionPage(Req q) {
        JsonObject c = q.store().byId("competitions", q.tail().replace(".htm", ""));
        if (c == null) {
            return new Router.Resp(404, "text/html; charset=utf-8", "<html><body>没有该联赛</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h2>" + Store.str(c, "fdName") + "</h2><p>地点："
                + Store.str(c, "fdAddress") + "</p><p>主办：" + Store.str(c, "fdHostUnit") + "</p><p>报名截止："
                + day(Store.num(c, "fdEnlistTime", 0), "yyyy-MM-dd") + "</p></body></html>";
    }

    // /baseData/list2.ajax {fdKey}: every row under that branch (areas and the final for "area")
    static Object baseDataBranch(Req q) {
        return Envelope.ok(Store.array(q.store().where("baseData", "fdHierarchyId", q.text("fdKey"))));
    }

    // ---- schedule, ranking, records ----

    // /gameItem/gameItemDate.ajax {fdGameId}: {rows:[{fdPlayTime}]}, one row a match day
    static Object matchDates(Req q) {
        TreeSet<Long> days = new TreeSet<Long>();
        for (JsonObject m : q.store().where("matches", "fdGameId", q.text("fdGameId"))) {
            days.add(startOfDay((long) Store.num(m, "fdPlayTime", 0)));
        }
        JsonArray rows = new JsonArray();
        for (Long d : days) {
            JsonObject o = new JsonObject();
            o.addProperty("fdPlayTime", d);
            rows.add(o);
        }
        JsonObject info = new JsonObject();
        info.add("rows", rows);
        info.addProperty("total", rows.size());
        return Envelope.ok(info);
    }

    // /gameItem/gameItemDateList.ajax {fdGameId, date yyyy-MM-dd}: [{total: players a side, rows:[ItemDateInfo]}]
    static Object matchesOfDate(Req q) {
        long from;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            from = f.parse(q.text("date")).getTime();
        } catch (ParseException e) {
            return Envelope.fail("日期格式错误");
        }
        long to = startOfDay(from + 36L * 3600 * 1000);
        Store s = q.store();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : s.where("matches", "fdGameId", q.text("fdGameId"))) {
            long t = (long) Store.num(m, "fdPlayTime", 0);
            if (t >= from && t < to) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingDouble(m -> Store.num(m, "fdPlayTime", 0)));
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject m : list) {
            String type = Store.str(m, "fdType");
            if (!groups.containsKey(type)) {
                groups.put(type, new JsonArray());
            }
            JsonObject o = m.deepCopy();
            long t = (long) Store.num(m, "fdPlayTime", 0);
            o.addProperty("dateStr", day(t, "yyyy-MM-dd"));
            o.addProperty("timeStr", day(t, "HH:mm"));
            side(s, o, "a", Store.str(m, "fdATeam"));
            side(s, o, "b", Store.str(m, "fdBTeam"));
            groups.get(type).add(o);
        }
        JsonArray info = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("total", (int) Store.num(g.getValue().get(0).getAsJsonObject(), "fdType", 0));
            o.add("rows", g.getValue());
            info.add(o);
        }
        return Envelope.ok(info);
    }

    private static void side(Store s, JsonObject o, String p, String teamId) {
        JsonObject t = s.byId("teams", teamId);
        o.addProperty(p + "TeamId", teamId);
        o.addProperty(p + "TeamName", Store.str(t, "fdName"));
        o.addProperty(p + "TeamLogo", Store.str(t, "fdTeamLogo"));
    }

    // /gameEnroll/filter/selectAreaId.ajax {fdUserId, fdCompetitionId}: {areaId} of the user's team's enrolment
    static Object enrolledArea(Req q) {
        Store s = q.store();
        for (JsonObject team : teamsOf(s, q.userId())) {
            JsonObject e = enrolment(s, Store.str(team, "id"), q.text("fdCompetitionId"));
            if (e != null) {
                JsonObject info = new JsonObject();
                info.addProperty("areaId", Store.str(e, "fdCompetitionArea"));
                return Envelope.ok(info);
            }
        }
        return Envelope.ok(null);
    }

    // /gameEnroll/rankList.ajax {fdGameId, fdType, fdCompetitionArea, currentPage, pageSize}
    static Object rankList(Req q) {
        Store s = q.store();
        String game = q.text("fdGameId");
        String type = q.text("fdType");
        String area = q.text("fdCompetitionArea");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject e : s.filter("gameEnrolls", e -> game.equals(Store.str(e, "fdCompetitionId"))
                && type.equals(Store.str(e, "fdPlayType")) && area.equals(Store.str(e, "fdCompetitionArea"))
                && "1".equals(Store.str(e, "fdStatus")))) {
            rows.add(enrolmentView(s, e));
        }
        rows.sort(Comparator.<JsonObject>comparingDouble(o -> -Store.num(o, "fdWinNum", 0))
                .thenComparingDouble(o -> Store.num(o, "fdLoseNum", 0))
                .thenComparingDouble(o -> -Store.num(o, "fdPopularityValue", 0)));
        return Envelope.ok(q.page(rows));
    }

    // /achievement/list.ajax {fdTeamId, currentPage, pageSize}: the team's finished matches, latest first
    static Object records(Req q) {
        Store s = q.store();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : finishedMatches(s, q.text("fdTeamId"), null, null)) {
            JsonObject o = m.deepCopy();
            JsonObject a = s.byId("teams", Store.str(m, "fdATeam"));
            JsonObject b = s.byId("teams", Store.str(m, "fdBTeam"));
            o.addProperty("fdATeamName", Store.str(a, "fdName"));
            o.addProperty("fdATeamLogo", Store.str(a, "fdTeamLogo"));
            o.addProperty("fdBTeamName", Store.str(b, "fdName"));
            o.addProperty("fdBTeamLogo", Store.str(b, "fdTeamLogo"));
            o.addProperty("fdWinner", Store.num(m, "fdAScore", 0) > Store.num(m, "fdBScore", 0)
                    ? Store.str(m, "fdATeam") : Store.str(m, "fdBTeam"));
            rows.add(o);
        }
        rows.sort(Comparator.comparingDouble(o -> -Store.num(o, "fdPlayTime", 0)));
        return Envelope.ok(q.page(rows));
    }

    // ---- enrolment ----

    // /gameEnroll/list.ajax {fdGameId (none: the current competition, as the menu opens the list before
    // any league screen has learnt the id), type ("1" enrolled), keyword (team or college), currentPage, pageSize}
    static Object enrolledTeams(Req q) {
        Store s = q.store();
        String game = q.text("fdGameId").isEmpty() ? Store.str(s.find("competitions", "fdStatus", "1"), "id")
                : q.text("fdGameId");
        String status = q.text("type");
        String keyword = q.text("keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject e : s.filter("gameEnrolls", e -> game.equals(Store.str(e, "fdCompetitionId"))
                && (status.isEmpty() || status.equals(Store.str(e, "fdStatus"))))) {
            JsonObject o = enrolmentView(s, e);
            if (keyword.isEmpty() || contains(o, "fdTeamName", keyword) || contains(o, "fdCollege", keyword)) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingDouble(o -> -Store.num(o, "fdPopularityValue", 0)));
        return Envelope.ok(q.page(rows));
    }

    // /gameEnroll/filter/save.ajax {fdTeamId, fdCompetitionId, fdCollege, fdPlayType}
    static Object enrol(Req q) {
        Store s = q.store();
        JsonObject team = s.byId("teams", q.text("fdTeamId"));
        JsonObject game = s.byId("competitions", q.text("fdCompetitionId"));
        String bad = enrolmentError(q, team, game);
        if (bad != null) {
            return Envelope.fail(bad);
        }
        if (enrolment(s, Store.str(team, "id"), Store.str(game, "id")) != null) {
            return Envelope.fail("该战队已报名本届联赛");
        }
        JsonObject e = new JsonObject();
        e.addProperty("fdTeamId", Store.str(team, "id"));
        e.addProperty("fdCompetitionId", Store.str(game, "id"));
        e.addProperty("fdPopularityValue", 0);
        e.addProperty("fdCreateTime", System.currentTimeMillis());
        fillEnrolment(q, e);
        s.insert("gameEnrolls", e);
        return Envelope.ok("报名成功，请等待审核", Store.str(e, "id"));
    }

    // /gameEnroll/filter/update.ajax {id, fdTeamId, fdCompetitionId, fdCollege, fdPlayType}
    static Object updateEnrolment(Req q) {
        Store s = q.store();
        JsonObject e = s.byId("gameEnrolls", q.text("id"));
        if (e == null) {
            return Envelope.fail("报名信息不存在");
        }
        JsonObject team = s.byId("teams", Store.str(e, "fdTeamId"));
        String bad = enrolmentError(q, team, s.byId("competitions", Store.str(e, "fdCompetitionId")));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        fillEnrolment(q, e);
        return Envelope.ok("修改成功，请等待审核", null);
    }

    private static String enrolmentError(Req q, JsonObject team, JsonObject game) {
        if (team == null) {
            return "战队不存在";
        }
        if (game == null) {
            return "联赛不存在";
        }
        if (!Store.str(team, "fdCreator").equals(q.userId())) {
            return "只有队长可以为战队报名";
        }
        if (q.text("fdPlayType").isEmpty()) {
            return "请选择参赛类型";
        }
        if ("1".equals(Store.str(game, "fdScope")) && q.text("fdCollege").isEmpty()) {
            return "请选择院校";
        }
        return null;
    }

    /** The form's college and play type; the college decides the area; the organiser checks it again. */
    private static void fillEnrolment(Req q, JsonObject e) {
        String college = q.text("fdCollege");
        JsonObject c = q.store().find("baseData", o -> "college".equals(Store.str(o, "fdKey"))
                && college.equals(Store.str(o, "fdName")));
        String area = Store.str(c, "fdAreaId");
        if (area == null) {
            JsonObject first = q.store().find("baseData", "fdKey", "area");
            area = Store.str(first, "id");
        }
        e.addProperty("fdCollege", college);
        e.addProperty("fdPlayType", q.text("fdPlayType"));
        e.addProperty("fdCompetitionArea", area);
        e.addProperty("fdStatus", "2");
    }

    // ---- teams ----

    // /team/list.ajax {selectId (selectMyTeamFor | selectNotMyTeamFor), logical (">" recruiting, "=" full), keyword}
    static Object teamList(Req q) {
        Store s = q.store();
        String me = q.userId();
        boolean mine = "selectMyTeamFor".equals(q.text("selectId"));
        String logical = q.text("logical");
        String keyword = q.text("keyword");
        Set<String> myTeams = new HashSet<String>();
        for (JsonObject t : teamsOf(s, me)) {
            myTeams.add(Store.str(t, "id"));
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : s.all("teams")) {
            if (mine != myTeams.contains(Store.str(t, "id"))) {
                continue;
            }
            JsonObject o = teamView(s, t, me);
            int members = (int) Store.num(o, "members", 0);
            int size = (int) Store.num(t, "fdMenbers", 0);
            if ((">".equals(logical) && members >= size) || ("=".equals(logical) && members < size)
                    || (!keyword.isEmpty() && !contains(t, "fdName", keyword))) {
                continue;
            }
            rows.add(o);
        }
        rows.sort(Comparator.comparingDouble(o -> -Store.num(o, "fdCreateTime", 0)));
        return Envelope.ok(q.page(rows));
    }

    // /team/filter/getUserTeamInfo.ajax {fdGameId?}: the team the user created last (else joined last), with
    // its enrolment (status, gameEnrollId) in that competition; {} when the user has none
    static Object userTeam(Req q) {
        Store s = q.store();
        List<JsonObject> teams = teamsOf(s, q.userId());
        JsonObject pick = null;
        for (JsonObject t : teams) {
            if (q.userId().equals(Store.str(t, "fdCreator"))) {
                pick = t;
            }
        }
        if (pick == null && !teams.isEmpty()) {
            pick = teams.get(teams.size() - 1);
        }
        if (pick == null) {
            return Envelope.ok(new JsonObject());
        }
        JsonObject o = teamView(s, pick, q.userId());
        o.remove("status");
        JsonObject e = enrolment(s, Store.str(pick, "id"), q.text("fdGameId"));
        if (e != null) {
            o.addProperty("status", Store.str(e, "fdStatus"));
            o.addProperty("gameEnrollId", Store.str(e, "id"));
        }
        return Envelope.ok(o);
    }

    // /team/getTeamInfo.ajax {fdTeamId, fdUserId}
    static Object teamInfo(Req q) {
        JsonObject t = q.store().byId("teams", q.text("fdTeamId"));
        if (t == null) {
            return Envelope.fail("战队不存在");
        }
        String viewer = q.userId() != null ? q.userId() : q.param("fdUserId");
        return Envelope.ok(teamView(q.store(), t, viewer));
    }

    // createTeam.htm / editTeam.htm, multipart {fdName, fdMenbers, fdCreator, fdNotice, fdSportsType?, id?, attachments}
    static Object saveTeam(Req q, boolean edit) {
        Store s = q.store();
        String name = q.text("fdName");
        if (name.isEmpty()) {
            return Envelope.fail("请填写战队名称");
        }
        int size = q.intParam("fdMenbers", -1);
        if (size < 1) {
            return Envelope.fail("请填写战队人数");
        }
        JsonObject team;
        if (edit) {
            team = s.byId("teams", q.text("id"));
            if (team == null) {
                return Envelope.fail("战队不存在");
            }
            if (!Store.str(team, "fdCreator").equals(q.userId())) {
                return Envelope.fail("只有队长可以编辑战队");
            }
            if (size < memberIds(s, Store.str(team, "id")).size()) {
                return Envelope.fail("战队总人数不能小于已加入人数");
            }
        } else {
            team = new JsonObject();
        }
        final JsonObject self = team;
        if (s.find("teams", o -> o != self && name.equals(Store.str(o, "fdName"))) != null) {
            return Envelope.fail("该战队名称已被使用");
        }
        String logo = q.saveFile("attachments");
        if (logo != null) {
            team.addProperty("fdTeamLogo", logo);
        }
        team.addProperty("fdName", name);
        team.addProperty("fdMenbers", size);
        team.addProperty("fdNotice", q.text("fdNotice"));
        if (!q.text("fdSportsType").isEmpty()) {
            team.addProperty("fdSportsType", q.text("fdSportsType"));
        }
        if (!edit) {
            team.addProperty("fdCreator", q.userId());
            team.addProperty("fdCreateTime", System.currentTimeMillis());
            s.insert("teams", team);
            addMember(s, Store.str(team, "id"), q.userId());
        }
        return Envelope.ok(edit ? "编辑成功" : "新建战队成功", Store.str(team, "id"));
    }

    // /team/filter/update.ajax {id, fdNotice} (EditInfoActivity, for TeamDetailActivity's notice)
    static Object updateNotice(Req q) {
        JsonObject team = q.store().byId("teams", q.text("id"));
        if (team == null) {
            return Envelope.fail("战队不存在");
        }
        if (!Store.str(team, "fdCreator").equals(q.userId())) {
            return Envelope.fail("只有队长可以修改公告");
        }
        team.addProperty("fdNotice", q.text("fdNotice"));
        return Envelope.ok("修改成功", null);
    }

    // team/filter/addPraise.ajax {id = team id}; gameEnroll/filter/addPraise.ajax {id = enrolment id}: {num}
    static Object praise(Req q, String type) {
        Store s = q.store();
        String id = q.text("id");
        JsonObject target = s.byId("team".equals(type) ? "teams" : "gameEnrolls", id);
        if (target == null) {
            return Envelope.fail("team".equals(type) ? "战队不存在" : "报名信息不存在");
        }
        JsonObject p = new JsonObject();
        p.addProperty("fdUserId", q.userId());
        p.addProperty("type", type);
        p.addProperty("fdLinkId", id);
        p.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("praises", p);
        int num;
        if ("team".equals(type)) {
            num = praisesOf(s, "team", id);
        } else {
            num = (int) Store.num(target, "fdPopularityValue", 0) + 1;
            target.addProperty("fdPopularityValue", num);
        }
        return Envelope.ok("投票成功", num(num));
    }

    // ---- members and invitations ----

    // /teamMembers/list.ajax {fdTeamId, currentPage, pageSize}: [MemberInfo], the captain first
    static Object members(Req q) {
        Store s = q.store();
        JsonObject team = s.byId("teams", q.text("fdTeamId"));
        List<JsonObject> rows = memberRows(s, team);
        return Envelope.ok(q.page(rows).get("rows"));
    }

    // /teamMembers/filter/joinTeamMembers.ajax {fdTeamId, fdTeamName, fdCreator, fdUserId}: a request to the captain
    static Object join(Req q) {
        Store s = q.store();
        JsonObject team = s.byId("teams", q.text("fdTeamId"));
        String me = q.userId();
        if (team == null) {
            return Envelope.fail("战队不存在");
        }
        String teamId = Store.str(team, "id");
        if (memberIds(s, teamId).contains(me)) {
            return Envelope.fail("您已经是该战队成员");
        }
        if (memberIds(s, teamId).size() >= Store.num(team, "fdMenbers", 0)) {
            return Envelope.fail("该队已满员,请联系队长~");
        }
        if (openNotice(s, "3", me, teamId) != null) {
            return Envelope.fail("您已申请加入该战队，请耐心等待队长通过");
        }
        MessageApi.notice(s, Store.str(team, "fdCreator"), me, "3", "申请加入战队「" + Store.str(team, "fdName") + "」", teamId, null);
        return Envelope.ok("申请已发送", null);
    }

    // /teamMembers/filter/removeMember.ajax {fdTeamId, fdUserId}: the captain removes a member
    static Object removeMember(Req q) {
        Store s = q.store();
        JsonObject team = s.byId("teams", q.text("fdTeamId"));
        String who = q.text("fdUserId");
        if (team == null) {
            return Envelope.fail("战队不存在");
        }
        if (!Store.str(team, "fdCreator").equals(q.userId())) {
            return Envelope.fail("只有队长可以踢出队员");
        }
        if (who.equals(q.userId())) {
            return Envelope.fail("队长不能踢出自己");
        }
        String teamId = Store.str(team, "id");
        if (s.removeIf("teamMembers", m -> teamId.equals(Store.str(m, "fdTeamId"))
                && who.equals(Store.str(m, "fdTeamMenber"))) == 0) {
            return Envelope.fail("该用户不是战队成员");
        }
        return Envelope.ok("踢出战队成功", null);
    }

    // /teamMembers/filter/inviteTeamMembers.ajax {fdTeamId, fdTeamName, fdUserId}: an invitation to the user
    static Object invite(Req q) {
        Store s = q.store();
        JsonObject team = s.byId("teams", q.text("fdTeamId"));
        String who = q.text("fdUserId");
        if (team == null) {
            return Envelope.fail("战队不存在");
        }
        if (s.byId("users", who) == null) {
            return Envelope.fail("没有该用户信息！");
        }
        String teamId = Store.str(team, "id");
        if (!memberIds(s, teamId).contains(q.userId())) {
            return Envelope.fail("只有战队成员可以邀请队友");
        }
        if (memberIds(s, teamId).contains(who)) {
            return Envelope.fail("该用户已经是战队成员");
        }
        if (memberIds(s, teamId).size() >= Store.num(team, "fdMenbers", 0)) {
            return Envelope.fail("您的战队已满员，可以修改人员限制哦");
        }
        if (openNotice(s, "4", who, teamId) != null) {
            return Envelope.fail("已邀请过该用户，请等待对方回复");
        }
        MessageApi.notice(s, who, q.userId(), "4", "邀请您加入战队「" + Store.str(team, "fdName") + "」", null, teamId);
        return Envelope.ok("邀请发送成功", null);
    }

    // /filter/notify/teamVerify.ajax {fdTeamId, fdCheckStatus "2", fdNotifyId}: the receiver accepts a join
    // request (captain) or an invitation (invited user); the member joins the team
    static Object verify(Req q) {
        Store s = q.store();
        JsonObject n = s.byId("notices", q.text("fdNotifyId"));
        if (n == null || !q.userId().equals(Store.str(n, "fdReceiver"))) {
            return Envelope.fail("消息不存在");
        }
        String type = Store.str(n, "fdNotifyType");
        String teamId = "3".equals(type) ? Store.str(n, "fdContent") : Store.str(n, "fdLinkId");
        JsonObject team = s.byId("teams", teamId);
        if (team == null || !teamId.equals(q.text("fdTeamId"))) {
            return Envelope.fail("战队不存在");
        }
        if (!"2".equals(q.text("fdCheckStatus"))) {
            n.addProperty("fdCheckStatus", q.text("fdCheckStatus"));
            return Envelope.ok(null);
        }
        String member = "3".equals(type) ? Store.str(n, "fdSender") : q.userId();
        if (!memberIds(s, teamId).contains(member)) {
            if (memberIds(s, teamId).size() >= Store.num(team, "fdMenbers", 0)) {
                return Envelope.fail("该队已满员");
            }
            addMember(s, teamId, member);
        }
        n.addProperty("fdCheckStatus", "2");
        n.addProperty("fdStatus", "1");
        return Envelope.ok("已同意", null);
    }

    // /user/search.ajax {inputValue (nickname or phone), fdTeamId, currentPage, pageSize}: {userList:{rows}}
    static Object searchUsers(Req q) {
        String input = q.text("inputValue");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (!input.isEmpty()) {
            for (JsonObject u : q.store().filter("users", u -> contains(u, "fdNickName", input)
                    || contains(u, "fdTelephome", input))) {
                rows.add(invitee(q, u));
            }
        }
        JsonObject info = new JsonObject();
        info.add("userList", q.page(rows));
        return Envelope.ok(info);
    }

    // /user/getContactsList.ajax {telephone (comma list), fdTeamId, currentPage, pageSize}: the registered ones
    static Object contacts(Req q) {
        Set<String> phones = new HashSet<String>(Arrays.asList(q.text("telephone").split(",")));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : q.store().filter("users", u -> phones.contains(Store.str(u, "fdTelephome")))) {
            rows.add(invitee(q, u));
        }
        return Envelope.ok(q.page(rows));
    }

    /** A user as UserBean with fdStatus for the team: "0" may be invited, "1" invited, "2" a member. */
    private static JsonObject invitee(Req q, JsonObject u) {
        JsonObject p = AccountApi.profile(q.store(), u, q.userId());
        String id = Store.str(u, "id");
        String teamId = q.text("fdTeamId");
        p.addProperty("fdStatus", memberIds(q.store(), teamId).contains(id) ? "2"
                : openNotice(q.store(), "4", id, teamId) != null ? "1" : "0");
        return p;
    }

    // ---- comments ----

    // /teamComment/list.ajax {fdTeamId, currentPage, pageSize}: {commentList:{rows, total}}, latest first
    static Object comments(Req q) {
        Store s = q.store();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : s.where("comments", "fdTeamId", q.text("fdTeamId"))) {
            JsonObject o = c.deepCopy();
            JsonObject u = s.byId("users", Store.str(c, "fdUserId"));
            o.addProperty("nickName", Store.str(u, "fdNickName"));
            o.addProperty("headImage", Store.str(u, "fdHeadImage"));
            o.addProperty("commentedUserName", Store.str(s.byId("users", Store.str(c, "fdCommentedUser")), "fdNickName"));
            rows.add(0, o);
        }
        JsonObject info = new JsonObject();
        info.add("commentList", q.page(rows));
        return Envelope.ok(info);
    }

    // /teamComment/filter/save.ajax {fdTeamId, content, commentedUserId?, commentedContent?}; tells the
    // replied comment's author, else the captain
    static Object comment(Req q) {
        if (q.text("content").isEmpty()) {
            return Envelope.fail("评论内容不能为空");
        }
        if (q.store().byId("teams", q.text("fdTeamId")) == null) {
            return Envelope.fail("战队不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("fdTeamId", q.text("fdTeamId"));
        c.addProperty("fdUserId", q.userId());
        c.addProperty("fdContent", q.text("content"));
        c.addProperty("fdCommentedUser", q.param("commentedUserId"));
        c.addProperty("commentedContent", q.param("commentedContent"));
        c.addProperty("fdCreateTime", System.currentTimeMillis());
        q.store().insert("comments", c);
        String owner = q.text("commentedUserId").isEmpty() ? Store.str(q.store().byId("teams", q.text("fdTeamId")), "fdCreator")
                : q.text("commentedUserId");
        MessageApi.commentNotice(q.store(), owner, q.userId(), q.text("content"));
        return Envelope.ok("评论成功", null);
    }

    // /teamComment/filter/delete.ajax {id}: the author deletes a comment
    static Object deleteComment(Req q) {
        JsonObject c = q.store().byId("comments", q.text("id"));
        if (c == null || !q.userId().equals(Store.str(c, "fdUserId"))) {
            return Envelope.fail("只能删除自己的评论");
        }
        q.store().remove("comments", q.text("id"));
        return Envelope.ok("删除成功", null);
    }

    // ---- favourites ----


    // ---- helpers ----

    /** A team as TeamInfo: members, member list, games won, praise, favourites, comments, the viewer's favourite. */
    private static JsonObject teamView(Store s, JsonObject t, String viewer) {
        JsonObject o = t.deepCopy();
        String id = Store.str(t, "id");
        List<JsonObject> members = memberRows(s, t);
        o.addProperty("members", members.size());
        o.add("member", Store.array(members));
        List<JsonObject> games = finishedMatches(s, id, null, null);
        int won = 0;
        for (JsonObject m : games) {
            if (won(m, id)) {
                won++;
            }
        }
        o.addProperty("totalGames", games.size());
        o.addProperty("winGames", won);
        o.addProperty("fdPraise", praisesOf(s, "team", id));
        o.addProperty("favNum", VenueApi.favoriteCount(s, "1", id));
        o.addProperty("commentNum", s.where("comments", "fdTeamId", id).size());
        o.addProperty("status", viewer != null && VenueApi.isFavorite(s, viewer, "1", id) ? "1" : "0");
        JsonObject sport = s.find("baseData", b -> "sports".equals(Store.str(b, "fdKey"))
                && Store.str(b, "fdCode").equals(Store.str(t, "fdSportsType")));
        if (sport != null) {
            o.addProperty("fdSportsType", Store.str(sport, "fdName"));
        }
        return o;
    }

    /** An enrolment as the lists read it (TeamInfo, RankBean): with the team's name, logo, wins and losses. */
    private static JsonObject enrolmentView(Store s, JsonObject e) {
        JsonObject o = e.deepCopy();
        String teamId = Store.str(e, "fdTeamId");
        JsonObject t = s.byId("teams", teamId);
        o.addProperty("fdTeamName", Store.str(t, "fdName"));
        o.addProperty("fdTeamLogo", Store.str(t, "fdTeamLogo"));
        int won = 0;
        int lost = 0;
        for (JsonObject m : finishedMatches(s, teamId, Store.str(e, "fdCompetitionId"), Store.str(e, "fdPlayType"))) {
            if (won(m, teamId)) {
                won++;
            } else {
                lost++;
            }
        }
        o.addProperty("fdWinNum", won);
        o.addProperty("fdLoseNum", lost);
        o.addProperty("winPercent", won + lost == 0 ? "0%" : (won * 100 / (won + lost)) + "%");
        return o;
    }

    private static List<JsonObject> finishedMatches(Store s, String teamId, String game, String type) {
        return s.filter("matches", m -> "2".equals(Store.str(m, "fdStatus"))
                && (teamId.equals(Store.str(m, "fdATeam")) || teamId.equals(Store.str(m, "fdBTeam")))
                && (game == null || game.equals(Store.str(m, "fdGameId")))
                && (type == null || type.equals(Store.str(m, "fdType"))));
    }

    private static boolean won(JsonObject m, String teamId) {
        double a = Store.num(m, "fdAScore", 0);
        double b = Store.num(m, "fdBScore", 0);
        return teamId.equals(Store.str(m, "fdATeam")) ? a > b : b > a;
    }

    /** MemberInfo rows of the team, the captain first. */
    private static List<JsonObject> memberRows(Store s, JsonObject team) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (team == null) {
            return rows;
        }
        String creator = Store.str(team, "fdCreator");
        for (JsonObject m : s.where("teamMembers", "fdTeamId", Store.str(team, "id"))) {
            JsonObject o = m.deepCopy();
            JsonObject u = s.byId("users", Store.str(m, "fdTeamMenber"));
            o.addProperty("fdNickName", Store.str(u, "fdNickName"));
            o.addProperty("fdHeadImage", Store.str(u, "fdHeadImage"));
            if (Store.str(m, "fdTeamMenber").equals(creator)) {
                rows.add(0, o);
            } else {
                rows.add(o);
            }
        }
        return rows;
    }

    private static List<String> memberIds(Store s, String teamId) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject m : s.where("teamMembers", "fdTeamId", teamId)) {
            ids.add(Store.str(m, "fdTeamMenber"));
        }
        return ids;
    }

    private static void addMember(Store s, String teamId, String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("fdTeamId", teamId);
        m.addProperty("fdTeamMenber", userId);
        m.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("teamMembers", m);
    }

    /** The teams the user created or joined, in the order they were made. */
    private static List<JsonObject> teamsOf(Store s, String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (userId == null) {
            return out;
        }
        for (JsonObject t : s.all("teams")) {
            if (userId.equals(Store.str(t, "fdCreator")) || memberIds(s, Store.str(t, "id")).contains(userId)) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject enrolment(Store s, String teamId, String gameId) {
        return s.find("gameEnrolls", e -> teamId.equals(Store.str(e, "fdTeamId"))
                && gameId.equals(Store.str(e, "fdCompetitionId")));
    }

    private static int praisesOf(Store s, String type, String id) {
        return s.filter("praises", p -> type.equals(Store.str(p, "type")) && id.equals(Store.str(p, "fdLinkId"))).size();
    }

    /** A join request (type "3", from the applicant) or invitation (type "4", to the invited user) still waiting. */
    private static JsonObject openNotice(Store s, String type, String user, String teamId) {
        return s.find("notices", n -> type.equals(Store.str(n, "fdNotifyType"))
                && "1".equals(Store.str(n, "fdCheckStatus"))
                && user.equals(Store.str(n, "3".equals(type) ? "fdSender" : "fdReceiver"))
                && teamId.equals(Store.str(n, "3".equals(type) ? "fdContent" : "fdLinkId")));
    }

    private static JsonObject num(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return o;
    }

    private static boolean contains(JsonObject o, String field, String text) {
        String v = Store.str(o, field);
        return v != null && v.contains(text);
    }

    private static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String day(double t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new java.util.Date((long) t));
    }
}
