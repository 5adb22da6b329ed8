// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the settling-in area (入驻 counts and applications).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * Endpoints of endpoints.md "Misc: index/count", the sparring-master application (applySparring,
 * uploadImage, setSchedule) and the service dashboard (selectService); seed data in data/settle.json.
 *
 * A sparring master's application is a record of "envoys" with the field names of the app's
 * DSDetailBean: fdEnvoyId (the user), fdSportType "a;b", fdData "age岁/stature/weight", fdPrice,
 * fdServiceArea "a;b", fdDescribtion, fdAuthImg (an uploaded picture's name), image (the album's
 * picture names), venue (the home venues' ids), fdStatus ("0" until the back office approves it; "1" listed).
 * Uploaded pictures are answered by name; getEnvoyInfo gives imageUrlPrefix and imageList as URLs.
 * Saving an application sets the user's envoyStatus to 2 (applying; 1 is an approved master).
 * The weekly availability is in "schedules" {fdEnvoyId (the master's user id), fdWeek ("0" Sunday ..
 * "6" Saturday, as the app's DateUtil.getWeek sends it; "7" is read as Sunday too), fdTime "8;9;14"}.
 */
public final class SettleApi {

    private static final String FILES = "/files/";

    private SettleApi() {
    }

    public static void register(Router r, Store s) {
        r.on("/index/count.ajax", SettleApi::count);
        r.on("/envoy/filter/save.ajax", SettleApi::saveEnvoy);
        r.on("/envoy/filter/uploadImage.htm", SettleApi::uploadImage);
        r.on("/schedule/filter/save.ajax", SettleApi::saveSchedule);
        r.onAuth("/user/selectService.ajax", SettleApi::selectService);
        // also used by sparring: a master's detail (the application form reads its own back)
    }

    // /index/count.ajax (GET): info {envoy: masters applied, news: activities published (the news
    // items with tickets), trainers: approved coaches, venue: venues}
    static Object count(Req q) {
        Store s = q.store();
        JsonObject info = new JsonObject();
        info.addProperty("envoy", s.count("envoys"));
        info.addProperty("news", s.where("news", "fdIsCharge", "true").size());
        info.addProperty("trainers", s.where("trainers", "fdStatus", CoachApi.APPROVED).size());
        info.addProperty("venue", s.count("venues"));
        return Envelope.ok(info);
    }

    // /envoy/filter/save.ajax {id?, fdEnvoyId, fdSportType, fdData, fdPrice, fdServiceArea,
    // fdDescribtion, fdAuthImg, venue (JSON of ids), image (JSON of names)} -> info.id
    static Object saveEnvoy(Req q) {
        Store s = q.store();
        JsonObject user = q.user();
        String me = q.userId();
        if (q.text("fdSportType").isEmpty()) {
            return Envelope.fail("运动类目是必填项哦，请完善后再重新提交");
        }
        double price;
        try {
            price = Double.parseDouble(q.text("fdPrice"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price < 20) {
            return Envelope.fail("定价最少20元/小时哦！");
        }
        if (q.text("fdAuthImg").isEmpty()) {
            return Envelope.fail("身份认证是必填项哦，请完善后再重新提交");
        }
        JsonArray images = jsonArray(q.text("image"));
        if (images.size() < 5) {
            return Envelope.fail("个人相册是必填项哦，请完善后再重新提交");
        }
        if (q.text("fdServiceArea").isEmpty()) {
            return Envelope.fail("服务区域是必填项哦，请完善后再重新提交");
        }
        JsonObject envoy = s.find("envoys", "fdEnvoyId", me);
        if (envoy == null) {
            envoy = new JsonObject();
            envoy.addProperty("fdEnvoyId", me);
            envoy.addProperty("fdStatus", "0");
            envoy.addProperty("fdCreateTime", System.currentTimeMillis());
            s.insert("envoys", envoy);
        } else if (!q.text("id").isEmpty() && !q.text("id").equals(Store.str(envoy, "id"))) {
            return Envelope.fail("申请资料不存在");
        }
        envoy.addProperty("fdSportType", q.text("fdSportType"));
        envoy.addProperty("fdData", q.text("fdData"));
        envoy.addProperty("fdPrice", price);
        envoy.addProperty("fdServiceArea", q.text("fdServiceArea"));
        envoy.addProperty("fdDescribtion", q.text("fdDescribtion"));
        envoy.addProperty("fdAuthImg", q.text("fdAuthImg"));
        envoy.add("image", images);
        envoy.add("venue", jsonArray(q.text("venue")));
        envoy.addProperty("fdAlertTime", System.currentTimeMillis());
        if ((int) Store.num(user, "envoyStatus", 0) != 1) {
            user.addProperty("envoyStatus", 2);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(envoy, "id"));
        return Envelope.ok("提交成功", info);
    }

    private static JsonArray jsonArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    // /envoy/filter/uploadImage.htm, multipart "attachments" -> info [name]
    static Object uploadImage(Req q) {
        String path = q.saveFile("attachments");
        if (path == null) {
            return Envelope.fail("请选择图片");
        }
        JsonArray info = new JsonArray();
        info.add(path.substring(FILES.length()));
        return Envelope.ok("上传成功", info);
    }

    // /schedule/filter/save.ajax {schedule: JSON [{fdWeek, fdTime "8;9", fdEnvoyId (the application's id)}]}
    static Object saveSchedule(Req q) {
        Store s = q.store();
        final String me = q.userId();
        JsonArray days = jsonArray(q.text("schedule"));
        for (JsonElement e : days) {
            JsonObject envoy = s.byId("envoys", Store.str(e.getAsJsonObject(), "fdEnvoyId"));
            if (envoy == null || !me.equals(Store.str(envoy, "fdEnvoyId"))) {
                return Envelope.fail("申请资料不存在");
            }
        }
        if (s.find("envoys", "fdEnvoyId", me) == null) {
            return Envelope.fail("请先填写申请资料");
        }
        s.removeIf("schedules", o -> me.equals(Store.str(o, "fdEnvoyId")));
        for (JsonElement e : days) {
            JsonObject d = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("fdEnvoyId", me);
            row.addProperty("fdWeek", Store.str(d, "fdWeek"));
            row.addProperty("fdTime", Store.str(d, "fdTime"));
            s.insert("schedules", row);
        }
        return Envelope.ok("保存成功", null);
    }

    // /user/selectService.ajax {fdUserId}: info {count: the master's sparring orders still to handle
    // (fdStatus 0 to confirm, 2 to do), amount: what his held sessions brought him (4 to rate,
    // 5 rated), amount1: what the coach's paid or finished courses brought him}
    static Object selectService(Req q) {
        Store s = q.store();
        final String me = q.userId();
        int count = 0;
        double amount = 0;
        for (JsonObject o : s.where("orders", "fdEnvoyUserId", me)) {
            String status = Store.str(o, "fdStatus");
            if ("0".equals(status) || "2".equals(status)) {
                count++;
            } else if ("4".equals(status) || "5".equals(status)) {
                amount += Store.num(o, "fdTotalPrice", 0);
            }
        }
        double amount1 = 0;
        for (JsonObject o : s.where("courseOrders", "fdTrainerId", me)) {
            String status = Store.str(o, "fdStatus");
            if ("1".equals(status) || "4".equals(status)) {
                amount1 += o.has("fdPayAmount") ? Store.num(o, "fdPayAmount", 0)
                        : Store.num(o, "fdPrice", 0) * Store.num(o, "fdQuantity", 1);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", count);
        info.addProperty("amount", amount);
        info.addProperty("amount1", amount1);
        return Envelope.ok(info);
    }

}
