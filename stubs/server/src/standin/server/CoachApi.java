// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the coach and course area (教练, 课程, course orders).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Endpoints of endpoints.md "Coach / course"; seed data in data/coach.json.
 *
 * A coach is a user (the ids are the same) with a record in "trainers": the fields of the app's
 * CoachBean (fdName, fdSex, fdPhone, fdAddress, fdItem "a;b", fdAge = years of teaching, fdMajor,
 * fdTag, fdOrg, fdCollage, fdResume, fdCreateTime, fdAlertTime) and fdStatus, the application's
 * state as checkTrainers answers it: "1" submitted, "2" approved (the user's isTrainers is then 1),
 * "3" refused. Only approved coaches are listed. A coach's popularity (fdVoteNum) is the number of
 * users following him ("attentions", see AccountApi; the follow buttons are CircleApi's).
 *
 * "courses" hold the published courses {id, fdItme (sic), fdName, fdImage, fdAddress "area;detail",
 * fdTime (JSON text of [{week 1-7, time "8,9"}]), fdTrainerId, fdRemark, fdStatus "1" on / "0" off
 * the shelf, fdCreateTime, fdAlertTime}; their packages are in "meals" {id, fdCourseId, fdPrice,
 * fdQuantity (lessons), fdTime (minutes a lesson), fdType "0" private / "1" group}; a course's
 * fdMinPrice and fdMaxPrice come from its packages.
 *
 * "courseOrders" hold bought courses with the fields of the app's CourseOrderDetail; fdStatus "0"
 * unpaid, "1" paid, "2" refund asked, "3" refunded, "4" done, "5" closed. Payment is the pay area's
 * (/pay/payment.ajax sets "1", fdPayTime and fdPayAmount, the sum paid); each order keeps a copy of its
 * course as it was bought ("courses"), answered when the course has been deleted since.
 */
public final class CoachApi {

    /** trainers.fdStatus of a submitted application. */
    public static final String SUBMITTED = "1";
    /** trainers.fdStatus of an approved coach. */
    public static final String APPROVED = "2";

    private CoachApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/trainers/list.ajax", CoachApi::list);
        r.on("/trainers/save.ajax", CoachApi::save);
        r.on("/trainers/filter/saveResume.ajax", CoachApi::saveResume);
        r.on("/trainers/selectBaseTrainers.ajax", CoachApi::selectBaseTrainers);
        r.on("/trainers/filter/uploadImage.htm", CoachApi::uploadImage);
        r.onAuth("/trainers/checkTrainers.ajax", CoachApi::checkTrainers);
        r.on("/courses/list.ajax", CoachApi::courseList);
        r.on("/courses/selectCourses.ajax", CoachApi::selectCourses);
        r.on("/courses/filter/save.htm", CoachApi::saveCourse);
        r.onAuth("/courses/delete.ajax", CoachApi::deleteCourse);
        r.onAuth("/courses/saveMeal.ajax", CoachApi::saveMeal);
        r.onAuth("/courses/deleteMeal.ajax", CoachApi::deleteMeal);
        r.on("/courses/order/filter/save.ajax", CoachApi::saveOrder);
        r.onAuth("/courses/order/list.ajax", CoachApi::orderList);
        r.onAuth("/courses/order/selectOrder.ajax", CoachApi::selectOrder);
        r.on("/courses/order/filter/refund.ajax", CoachApi::refund);
    }

    // ---- coaches ----

    // /trainers/list.ajax {currentPage, pageSize, area, fdItem, keyword?}
    static Object list(Req q) {
        final String area = q.text("area");
        final String item = q.text("fdItem");
        final String keyword = q.text("keyword");
        Store s = q.store();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : s.where("trainers", "fdStatus", APPROVED)) {
            String address = text(t, "fdAddress");
            String items = ";" + text(t, "fdItem") + ";";
            if (!area.isEmpty() && !address.contains(area)) {
                continue;
            }
            if (!item.isEmpty() && !items.contains(";" + item + ";")) {
                continue;
            }
            if (!keyword.isEmpty() && !text(t, "fdName").contains(keyword) && !items.contains(keyword)) {
                continue;
            }
            rows.add(coachRow(s, t));
        }
        return Envelope.ok(q.page(rows));
    }

    // /trainers/save.ajax {id (the user), fdName, fdSex, fdPhone, fdAddress, fdItem, fdAge, fdMajor,
    // fdTag, fdOrg, fdCollage, fdStatus? ("1": apply again), fdResume}
    static Object save(Req q) {
        Store s = q.store();
        String id = q.text("id");
        JsonObject user = id.isEmpty() ? null : s.byId("users", id);
        if (user == null) {
            return Envelope.fail("用户不存在");
        }
        if (q.text("fdName").isEmpty() || q.text("fdPhone").isEmpty() || q.text("fdItem").isEmpty()) {
            return Envelope.fail("请填写完整的教练信息");
        }
        int age;
        try {
            age = Integer.parseInt(q.text("fdAge"));
        } catch (NumberFormatException e) {
            return Envelope.fail("教龄请填写数字");
        }
        JsonObject t = s.byId("trainers", id);
        long now = System.currentTimeMillis();
        if (t == null) {
            t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("fdStatus", SUBMITTED);
            t.addProperty("fdCreateTime", now);
            s.insert("trainers", t);
        } else if (!q.text("fdStatus").isEmpty()) {
            t.addProperty("fdStatus", q.text("fdStatus"));
        }
        for (String f : new String[] {"fdName", "fdSex", "fdPhone", "fdAddress", "fdItem", "fdMajor", "fdTag",
                "fdOrg", "fdCollage"}) {
            t.addProperty(f, q.text(f));
        }
        t.addProperty("fdAge", age);
        if (q.has("fdResume")) {
            t.addProperty("fdResume", q.param("fdResume"));
        }
        t.addProperty("fdAlertTime", now);
        return Envelope.ok("提交成功", null);
    }

    // /trainers/filter/saveResume.ajax {id, resume}
    static Object saveResume(Req q) {
        JsonObject t = q.store().byId("trainers", q.userId());
        if (t == null) {
            return Envelope.fail("您还不是教练");
        }
        String resume = q.param("resume", "");
        if (resume.trim().isEmpty()) {
            return Envelope.fail("请输入个人简介内容");
        }
        t.addProperty("fdResume", resume);
        t.addProperty("fdAlertTime", System.currentTimeMillis());
        return Envelope.ok("保存成功", null);
    }

    // /trainers/selectBaseTrainers.ajax {id}
    static Object selectBaseTrainers(Req q) {
        Store s = q.store();
        JsonObject t = s.byId("trainers", q.text("id"));
        if (t == null) {
            return Envelope.fail("没有该教练信息");
        }
        JsonObject c = coachBase(s, t);
        c.addProperty("status", follows(s, q.userId(), Store.str(t, "id")) ? "1" : "0");
        JsonArray courses = new JsonArray();
        for (JsonObject course : shelfCourses(s, Store.str(t, "id"))) {
            courses.add(courseRow(s, course));
        }
        c.add("courses", courses);
        c.addProperty("count", courses.size());
        return Envelope.ok(c);
    }

    // /trainers/filter/uploadImage.htm, multipart "attachments" -> info.image
    static Object uploadImage(Req q) {
        String path = q.saveFile("attachments");
        if (path == null) {
            return Envelope.fail("请选择图片");
        }
        JsonObject info = new JsonObject();
        info.addProperty("image", path);
        return Envelope.ok("上传成功", info);
    }

    // /trainers/checkTrainers.ajax {userId}: info.state 0 not applied, 1 submitted, 2 approved, 3 refused
    static Object checkTrainers(Req q) {
        JsonObject t = q.store().byId("trainers", q.userId());
        JsonObject info = new JsonObject();
        info.addProperty("state", t == null ? 0 : (int) Store.num(t, "fdStatus", 0));
        return Envelope.ok(info);
    }

    /** A coach as trainers/list answers it (the app's CoachRaw: every field as text or number). */
    private static JsonObject coachRow(Store s, JsonObject t) {
        JsonObject c = coachBase(s, t);
        double min = -1;
        for (JsonObject course : shelfCourses(s, Store.str(t, "id"))) {
            for (JsonObject meal : s.where("meals", "fdCourseId", Store.str(course, "id"))) {
                double p = Store.num(meal, "fdPrice", 0);
                if (min < 0 || p < min) {
                    min = p;
                }
            }
        }
        c.addProperty("fdPrice", String.valueOf(Math.max(min, 0)));
        return c;
    }

    private static JsonObject coachBase(Store s, JsonObject t) {
        JsonObject c = t.deepCopy();
        String id = Store.str(t, "id");
        JsonObject user = s.byId("users", id);
        if (user != null && !c.has("fdHeadImage")) {
            c.add("fdHeadImage", user.get("fdHeadImage"));
        }
        c.addProperty("fdVoteNum", s.where("attentions", "attentionUserId", id).size());
        return c;
    }

    private static boolean follows(Store s, final String from, final String to) {
        return from != null && s.find("attentions", o -> from.equals(Store.str(o, "fdUserId"))
                && to.equals(Store.str(o, "attentionUserId"))) != null;
    }

    // ---- courses ----

    private static List<JsonObject> shelfCourses(Store s, final String trainerId) {
        return s.filter("courses", o -> trainerId.equals(Store.str(o, "fdTrainerId"))
                && "1".equals(Store.str(o, "fdStatus")));
    }

    // /courses/list.ajax {fdTrainerId, fdStatus?, currentPage, pageSize}
    static Object courseList(Req q) {
        final String trainer = q.text("fdTrainerId");
        final String status = q.text("fdStatus");
        Store s = q.store();
        List<JsonObject> courses = s.filter("courses", o -> trainer.equals(Store.str(o, "fdTrainerId"))
                && (status.isEmpty() || status.equals(Store.str(o, "fdStatus"))));
        Collections.reverse(courses);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : courses) {
            rows.add(courseRow(s, c));
        }
        return Envelope.ok(q.page(rows));
    }

    /** A course as the lists read it (CourseRow / SendCourse) with its price range, packages left out. */
    private static JsonObject courseRow(Store s, JsonObject course) {
        JsonObject c = course.deepCopy();
        double min = 0;
        double max = 0;
        boolean first = true;
        for (JsonObject meal : s.where("meals", "fdCourseId", Store.str(course, "id"))) {
            double p = Store.num(meal, "fdPrice", 0);
            min = first ? p : Math.min(min, p);
            max = first ? p : Math.max(max, p);
            first = false;
        }
        c.addProperty("fdMinPrice", min);
        c.addProperty("fdMaxPrice", max);
        return c;
    }

    /**
     * A course with its packages and its coach, answering both readers of selectCourses: SendCourse
     * (meal, fdNickName, fdTelephone) and CourseInfo (fdHeadImage, age = years of teaching, count =
     * the coach's popularity).
     */
    private static JsonObject courseDetail(Store s, JsonObject course) {
        JsonObject c = courseRow(s, course);
        JsonArray meals = new JsonArray();
        for (JsonObject meal : s.where("meals", "fdCourseId", Store.str(course, "id"))) {
            meals.add(meal.deepCopy());
        }
        c.add("meal", meals);
        String trainerId = Store.str(course, "fdTrainerId");
        JsonObject t = trainerId == null ? null : s.byId("trainers", trainerId);
        JsonObject user = trainerId == null ? null : s.byId("users", trainerId);
        if (t != null) {
            c.addProperty("age", Store.num(t, "fdAge", 0));
            c.addProperty("fdTelephone", Store.str(t, "fdPhone"));
        }
        if (user != null) {
            c.add("fdHeadImage", user.get("fdHeadImage"));
            c.add("fdNickName", user.get("fdNickName"));
        } else if (t != null) {
            c.addProperty("fdNickName", Store.str(t, "fdName"));
        }
        c.addProperty("count", trainerId == null ? 0 : s.where("attentions", "attentionUserId", trainerId).size());
        return c;
    }

    // /courses/selectCourses.ajax {id}
    static Object selectCourses(Req q) {
        JsonObject course = q.store().byId("courses", q.text("id"));
        if (course == null) {
            return Envelope.fail("该课程不存在");
        }
        return Envelope.ok(courseDetail(q.store(), course));
    }

    // /courses/filter/save.htm multipart {id?, fdStatus?, fdItme, fdName, fdAddress, fdTime (JSON),
    // fdTrainerId, fdRemark, setMeal (JSON)} + "attachments" (the cover; empty when unchanged)
    static Object saveCourse(Req q) {
        Store s = q.store();
        String me = q.userId();
        if (!me.equals(q.text("fdTrainerId")) || !APPROVED.equals(Store.str(s.byId("trainers", me), "fdStatus"))) {
            return Envelope.fail("您还不是教练或者还在审核中");
        }
        if (q.text("fdItme").isEmpty() || q.text("fdName").isEmpty() || q.text("fdAddress").isEmpty()) {
            return Envelope.fail("请输入完整课程信息");
        }
        JsonArray times;
        try {
            times = JsonParser.parseString(q.text("fdTime")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Envelope.fail("请设置上课时间");
        }
        if (times.size() == 0) {
            return Envelope.fail("请设置上课时间");
        }
        String image = q.saveFile("attachments");
        long now = System.currentTimeMillis();
        JsonObject course;
        String id = q.text("id");
        if (id.isEmpty()) {
            if (image == null) {
                return Envelope.fail("请上传课程封面");
            }
            JsonArray meals;
            try {
                meals = JsonParser.parseString(q.text("setMeal")).getAsJsonArray();
            } catch (RuntimeException e) {
                meals = new JsonArray();
            }
            if (meals.size() == 0) {
                return Envelope.fail("请添加课程套餐");
            }
            course = new JsonObject();
            course.addProperty("fdStatus", "1");
            course.addProperty("fdCreateTime", now);
            course.addProperty("fdTrainerId", me);
            s.insert("courses", course);
            for (JsonElement m : meals) {
                addMeal(s, Store.str(course, "id"), m.getAsJsonObject());
            }
        } else {
            // Packages of a course being edited are added and deleted one by one (saveMeal, deleteMeal).
            course = s.byId("courses", id);
            if (course == null || !me.equals(Store.str(course, "fdTrainerId"))) {
                return Envelope.fail("该课程不存在");
            }
            String status = q.text("fdStatus");
            if ("0".equals(status) || "1".equals(status)) {
                course.addProperty("fdStatus", status);
            }
        }
        course.addProperty("fdItme", q.text("fdItme"));
        course.addProperty("fdName", q.text("fdName"));
        course.addProperty("fdAddress", q.text("fdAddress"));
        course.addProperty("fdTime", times.toString());
        course.addProperty("fdRemark", q.text("fdRemark"));
        if (image != null) {
            course.addProperty("fdImage", image);
        }
        course.addProperty("fdAlertTime", now);
        return Envelope.ok("发布成功", null);
    }

    private static JsonObject addMeal(Store s, String courseId, JsonObject from) {
        JsonObject meal = new JsonObject();
        meal.addProperty("fdCourseId", courseId);
        meal.addProperty("fdPrice", Store.num(from, "fdPrice", 0));
        meal.addProperty("fdQuantity", (int) Store.num(from, "fdQuantity", 0));
        meal.addProperty("fdTime", (int) Store.num(from, "fdTime", 0));
        meal.addProperty("fdType", Store.str(from, "fdType"));
        return s.insert("meals", meal);
    }

    /** The course of this id if the requesting user teaches it, else null. */
    private static JsonObject ownCourse(Req q, String id) {
        JsonObject course = q.store().byId("courses", id);
        return course != null && q.userId().equals(Store.str(course, "fdTrainerId")) ? course : null;
    }

    // /courses/delete.ajax {id}
    static Object deleteCourse(Req q) {
        final String id = q.text("id");
        if (ownCourse(q, id) == null) {
            return Envelope.fail("该课程不存在");
        }
        q.store().remove("courses", id);
        q.store().removeIf("meals", o -> id.equals(Store.str(o, "fdCourseId")));
        return Envelope.ok("删除成功", null);
    }

    // /courses/saveMeal.ajax {fdCourseId, fdPrice, fdQuantity, fdTime, fdType}
    static Object saveMeal(Req q) {
        String courseId = q.text("fdCourseId");
        if (ownCourse(q, courseId) == null) {
            return Envelope.fail("该课程不存在");
        }
        JsonObject from = new JsonObject();
        for (String f : new String[] {"fdPrice", "fdQuantity", "fdTime", "fdType"}) {
            from.addProperty(f, q.text(f));
        }
        if (Store.num(from, "fdPrice", 0) <= 0 || Store.num(from, "fdQuantity", 0) <= 0) {
            return Envelope.fail("请输入完整信息");
        }
        JsonObject meal = addMeal(q.store(), courseId, from);
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(meal, "id"));
        return Envelope.ok("新增成功", info);
    }

    // /courses/deleteMeal.ajax {id}
    static Object deleteMeal(Req q) {
        JsonObject meal = q.store().byId("meals", q.text("id"));
        if (meal == null || ownCourse(q, Store.str(meal, "fdCourseId")) == null) {
            return Envelope.fail("该套餐不存在");
        }
        q.store().remove("meals", q.text("id"));
        return Envelope.ok("删除成功", null);
    }

    // ---- course orders ----

    // /courses/order/filter/save.ajax {id? (paying an unpaid order again), fdCourseIs, fdName, fdNumber,
    // fdTimes, fdType, fdPrice, fdQuantity, fdUserId, fdTrainerId, fdContractName, fdTelephone}
    static Object saveOrder(Req q) {
        Store s = q.store();
        String me = q.userId();
        JsonObject course = s.byId("courses", q.text("fdCourseIs"));
        if (course == null) {
            return Envelope.fail("该课程不存在");
        }
        if (me.equals(Store.str(course, "fdTrainerId"))) {
            return Envelope.fail("不能购买自己的课程");
        }
        int quantity = (int) number(q, "fdQuantity");
        if (quantity < 1 || q.text("fdContractName").isEmpty() || q.text("fdTelephone").isEmpty()) {
            return Envelope.fail("请填写完整的订单信息");
        }
        JsonObject order;
        String id = q.text("id");
        if (!id.isEmpty()) {
            order = s.byId("courseOrders", id);
            if (order == null || !me.equals(Store.str(order, "fdUserId")) || !"0".equals(Store.str(order, "fdStatus"))) {
                return Envelope.fail("该订单不能支付");
            }
        } else {
            order = new JsonObject();
            order.addProperty("fdOrderNo", "NO." + UUID.randomUUID());
            order.addProperty("fdStatus", "0");
            order.addProperty("fdCreateTime", System.currentTimeMillis());
            order.addProperty("fdPayTime", 0);
            order.addProperty("fdUserId", me);
            s.insert("courseOrders", order);
        }
        double price = number(q, "fdPrice");
        order.addProperty("fdCourseIs", Store.str(course, "id"));
        order.addProperty("fdTrainerId", Store.str(course, "fdTrainerId"));
        order.addProperty("fdName", q.text("fdName"));
        order.addProperty("fdNumber", (int) number(q, "fdNumber"));
        order.addProperty("fdTimes", (int) number(q, "fdTimes"));
        order.addProperty("fdType", q.text("fdType"));
        order.addProperty("fdPrice", price);
        order.addProperty("fdQuantity", quantity);
        order.addProperty("fdContractName", q.text("fdContractName"));
        order.addProperty("fdTelephone", q.text("fdTelephone"));
        order.add("courses", courseDetail(s, course));
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(order, "id"));
        info.addProperty("fdName", Store.str(order, "fdName"));
        info.addProperty("fdPrice", Store.str(order, "fdPrice"));
        return Envelope.ok("下单成功", info);
    }

    /** A numeric parameter, 0 when absent or not a number. */
    private static double number(Req q, String name) {
        try {
            return Double.parseDouble(q.text(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // /courses/order/list.ajax {currentPage, pageSize, fdUserId (buyer) | fdTrainerId (coach), fdStatus?}
    static Object orderList(Req q) {
        final String me = q.userId();
        final boolean asCoach = q.has("fdTrainerId") && !q.has("fdUserId");
        final String status = q.text("fdStatus");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : q.store().filter("courseOrders", o -> me.equals(Store.str(o, asCoach ? "fdTrainerId" : "fdUserId"))
                && (status.isEmpty() || status.equals(Store.str(o, "fdStatus"))))) {
            JsonObject row = o.deepCopy();
            row.remove("courses");
            rows.add(row);
        }
        Collections.reverse(rows);
        return Envelope.ok(q.page(rows));
    }

    // /courses/order/selectOrder.ajax {id}: for its buyer or its coach
    static Object selectOrder(Req q) {
        Store s = q.store();
        JsonObject order = s.byId("courseOrders", q.text("id"));
        String me = q.userId();
        if (order == null || !(me.equals(Store.str(order, "fdUserId")) || me.equals(Store.str(order, "fdTrainerId")))) {
            return Envelope.fail("获取不到订单信息");
        }
        JsonObject o = order.deepCopy();
        JsonObject course = s.byId("courses", Store.str(order, "fdCourseIs"));
        if (course != null) {
            o.add("courses", courseDetail(s, course));
        }
        return Envelope.ok(o);
    }

    // /courses/order/filter/refund.ajax {orderId, reason, fdStatus "2", fdRemark}
    static Object refund(Req q) {
        JsonObject order = q.store().byId("courseOrders", q.text("orderId"));
        if (order == null || !q.userId().equals(Store.str(order, "fdUserId"))) {
            return Envelope.fail("获取不到订单信息");
        }
        if (!"1".equals(Store.str(order, "fdStatus"))) {
            return Envelope.fail("该订单不能申请退款");
        }
        if (q.text("reason").isEmpty()) {
            return Envelope.fail("请选择退款原因");
        }
        order.addProperty("fdStatus", "2");
        order.addProperty("fdReason", q.text("reason"));
        order.addProperty("fdRemark", q.text("fdRemark"));
        order.addProperty("fdRefundTime", String.valueOf(System.currentTimeMillis()));
        return Envelope.ok("退款申请成功", null);
    }

    private static String text(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null ? "" : v;
    }
}
