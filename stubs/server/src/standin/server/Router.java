// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: maps request paths to handlers, tolerating the app's URL quirks.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by the path after the host (the app's hosts are placeholders). Paths are registered either in
 * full ("/web-app/H5/x.html") or relative to /web-app/app ("/login/validate.ajax"). Both GET and POST
 * reach the same handler.
 *
 * Matching is done on the normalised path (see normalize): percent-decoded, all whitespace removed
 * (so "/filter%20/me/myFans.ajax" and "/comment/moodCommentList.ajax%20" match "/filter/me/myFans.ajax"
 * and "/comment/moodCommentList.ajax"), repeated slashes collapsed.
 *
 * Every path containing "/filter/" needs a valid token (header "token": "userId,tokenValue"); without
 * one the answer is Envelope.fail(Envelope.NOT_LOGGED_IN, "请先登录"). onAuth() adds the same check to
 * a path outside /filter/.
 */
public class Router {

    /** Prefix added to paths registered without "/web-app/". */
    public static final String APP = "/web-app/app";

    /**
     * What a handler returns: a JsonElement (usually Envelope.ok/fail; sent as JSON), a String (sent as
     * an HTML page), or a Resp (anything else).
     */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer: status, content type and body. */
    public static final class Resp {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** An HTML page (UTF-8). */
        public static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8",
                    html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String path;
        final Handler handler;
        final boolean auth;

        Route(String path, Handler handler, boolean auth) {
            this.path = path;
            this.handler = handler;
            this.auth = auth;
        }
    }

    private final Map<String, Route> exact = new LinkedHashMap<String, Route>();
    private final List<Route> prefixes = new ArrayList<Route>();

    /** The full normalised form of a registered path. */
    static String full(String path) {
        String p = normalize(path);
        return p.startsWith("/web-app/") ? p : normalize(APP + p);
    }

    /** Normalises a raw request path: percent-decoding, no whitespace, single slashes. */
    public static String normalize(String rawPath) {
        String p = Req.percentDecode(rawPath == null ? "" : rawPath);
        StringBuilder sb = new StringBuilder(p.length());
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (Character.isWhitespace(c) || c == '\u00a0') {
                continue;
            }
            if (c == '/' && sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                continue;
            }
            sb.append(c);
        }
        if (sb.length() == 0 || sb.charAt(0) != '/') {
            sb.insert(0, '/');
        }
        return sb.toString();
    }

    /** Registers a handler for one path (GET and POST). Fails on a path registered twice. */
    public Router on(String path, Handler h) {
        return add(path, h, false);
    }

    /** Like on(), but the path needs a valid token even outside /filter/. */
    public Router onAuth(String path, Handler h) {
        return add(path, h, true);
    }

    private Router add(String path, Handler h, boolean auth) {
        String f = full(path);
        if (exact.containsKey(f)) {
            throw new IllegalStateException("path registered twice: " + f);
        }
        exact.put(f, new Route(f, h, auth));
        return this;
    }

    /**
     * Registers a handler for every path that starts with prefix (e.g. "/news/" for /news/{id}.htm);
     * Req.tail() gives the rest. Exact paths win; among prefixes the longest wins.
     */
    public Router onPrefix(String prefix, Handler h) {
        String f = full(prefix);
        for (Route r : prefixes) {
            if (r.path.equals(f)) {
                throw new IllegalStateException("prefix registered twice: " + f);
            }
        }
        prefixes.add(new Route(f, h, false));
        return this;
    }

    /** Whether some handler answers this (raw or normalised) path. */
    public boolean handles(String path) {
        return match(normalize(path)) != null;
    }

    private Route match(String path) {
        Route r = exact.get(path);
        if (r != null) {
            return r;
        }
        Route best = null;
        for (Route p : prefixes) {
            if (path.startsWith(p.path) && (best == null || p.path.length() > best.path.length())) {
                best = p;
            }
        }
        return best;
    }

    /** Runs the handler for req (or answers the not-found / not-logged-in envelope). */
    Object dispatch(Req req) throws Exception {
        Route r = match(req.path);
        if (r == null) {
            JsonObject nf = Envelope.fail(Envelope.NOT_FOUND, "no such path: " + req.path);
            return new Resp(404, "application/json; charset=utf-8",
                    Envelope.GSON.toJson(nf).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if ((r.auth || req.path.contains("/filter/")) && req.user() == null) {
            return Envelope.fail(Envelope.NOT_LOGGED_IN, "请先登录");
        }
        if (!exact.containsKey(req.path)) {
            req.tail = req.path.substring(r.path.length());
        }
        return r.handler.handle(req);
    }
}
