// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the JSON envelope {"code":0,"message":"...","info":...} every answer uses.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** Builds the answer envelope. Success is code 0; anything else is a failure whose message the app shows. */
public final class Envelope {

    /** Shared Gson (writes nulls such as "info":null, no HTML escaping so Chinese text and URLs stay readable). */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Code answered on a /filter/ path (or a path registered with Router.onAuth) without a valid token. */
    public static final int NOT_LOGGED_IN = -1;
    /** Code answered for an unknown path (with HTTP status 404). */
    public static final int NOT_FOUND = 404;

    private Envelope() {
    }

    /** {"code":0,"message":"操作成功","info":info}. info may be a JsonElement, any Gson-serialisable object or null. */
    public static JsonObject ok(Object info) {
        return ok("操作成功", info);
    }

    /** {"code":0,"message":message,"info":info}. */
    public static JsonObject ok(String message, Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        o.add("info", toJson(info));
        return o;
    }

    /** {"code":code,"message":message,"info":null}. */
    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("info", JsonNull.INSTANCE);
        return o;
    }

    /** A failure with code 1 (plain business error: wrong password, wrong code, empty field ...). */
    public static JsonObject fail(String message) {
        return fail(1, message);
    }

    /** Turns any value into a JsonElement (null becomes JsonNull). */
    public static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }
}
