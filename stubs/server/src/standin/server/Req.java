// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: one parsed request (query string, url-encoded and multipart bodies, token).
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request as the handlers see it: method, normalised path, parameters from the query string and the
 * body (application/x-www-form-urlencoded or multipart/form-data), uploaded file parts, headers and the
 * user resolved from the "token" header ("userId,tokenValue", see Session).
 */
public class Req {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Name of the request header that carries "userId,tokenValue". */
    public static final String TOKEN_HEADER = "token";

    public final String method;
    /** The normalised path (see Router.normalize), e.g. /web-app/app/login/validate.ajax. */
    public final String path;
    /** For a prefix route: the part of the path after the prefix (e.g. "12.htm"); else "". */
    String tail = "";
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private final List<Upload> uploadList = new ArrayList<Upload>();
    private final Headers headers;
    private final Store store;
    private final String baseUrl;
    private boolean userResolved;
    private JsonObject user;

    Req(String method, String path, String rawQuery, Headers headers, byte[] body, Store store, String baseUrl) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.store = store;
        this.baseUrl = baseUrl;
        if (rawQuery != null) {
            parseUrlEncoded(rawQuery);
        }
        String ct = headers.getFirst("Content-Type");
        if (body != null && body.length > 0) {
            String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            if (lct.startsWith("multipart/")) {
                parseMultipart(ct, body);
            } else if (lct.startsWith("application/x-www-form-urlencoded") || lct.isEmpty()) {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** A request built by hand (for tests of handlers without HTTP). */
    public static Req of(Store store, String path, Map<String, String> params, String token) {
        Headers h = new Headers();
        if (token != null) {
            h.add(TOKEN_HEADER, token);
        }
        Req r = new Req("POST", Router.normalize(path), null, h, null, store, "http://127.0.0.1");
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    // ---- parameters ----

    /** The first value of a parameter, or null when absent. */
    public String param(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** The first value of a parameter, or def when absent. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** The parameter trimmed, "" when absent. */
    public String text(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    /** The parameter as an int, def when absent or not a number. */
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** Every value of a parameter (empty list when absent). */
    public List<String> params(String name) {
        List<String> l = params.get(name);
        return l == null ? Collections.<String>emptyList() : Collections.unmodifiableList(l);
    }

    /** Whether the parameter was sent (even empty). */
    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** All parameter names with their first values. */
    public Map<String, String> paramMap() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            m.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return m;
    }

    /** currentPage (from 1), default 1. */
    public int currentPage() {
        return Math.max(1, intParam("currentPage", 1));
    }

    /** pageSize, default 10. */
    public int pageSize() {
        int s = intParam("pageSize", 10);
        return s < 1 ? 10 : s;
    }

    /** Store.page of these rows with this request's currentPage and pageSize. */
    public JsonObject page(List<? extends com.google.gson.JsonElement> rows) {
        return Store.page(rows, currentPage(), pageSize());
    }

    // ---- uploads ----

    /** The file part of this name, or null when absent or empty (the app sends new byte[0] for "unchanged"). */
    public Upload file(String field) {
        Upload u = uploads.get(field);
        return u == null || u.bytes.length == 0 ? null : u;
    }

    /**
     * Keeps the (non-empty) file part of this name in the store and returns its path "/files/..."
     * (answered as an absolute URL); null when there is no such part or it is empty.
     */
    public String saveFile(String field) {
        Upload u = file(field);
        if (u == null) {
            return null;
        }
        return store.saveFile(u.fileName, u.contentType == null || u.contentType.startsWith("application/octet")
                ? null : u.contentType, u.bytes);
    }

    /** All non-empty file parts of this name (a part name may repeat). */
    public List<Upload> files(String field) {
        List<Upload> out = new ArrayList<Upload>();
        for (Upload u : uploadList) {
            if (u.field.equals(field) && u.bytes.length > 0) {
                out.add(u);
            }
        }
        return out;
    }

    // ---- identity ----

    /** A request header (first value), or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The raw token header "userId,tokenValue", or null. */
    public String token() {
        return header(TOKEN_HEADER);
    }

    /** The user (from the "users" collection) whose valid token came with the request, or null. */
    public JsonObject user() {
        if (!userResolved) {
            user = Session.resolve(store, token());
            userResolved = true;
        }
        return user;
    }

    /** The id of user(), or null. */
    public String userId() {
        JsonObject u = user();
        return u == null ? null : Store.str(u, "id");
    }

    /** The store. */
    public Store store() {
        return store;
    }

    /** The server's base URL, e.g. http://127.0.0.1:8089 (for pages that need absolute links). */
    public String baseUrl() {
        return baseUrl;
    }

    /** For a prefix route: the rest of the path after the prefix (e.g. "12.htm"); "" otherwise. */
    public String tail() {
        return tail;
    }

    // ---- parsing ----

    private void add(String k, String v) {
        List<String> l = params.get(k);
        if (l == null) {
            l = new ArrayList<String>();
            params.put(k, l);
        }
        l.add(v);
    }

    private void parseUrlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decodeForm(k), decodeForm(v));
        }
    }

    /** Decodes %XX (as UTF-8) and '+' (space) of a form-encoded value. */
    static String decodeForm(String s) {
        return percentDecode(s.replace('+', ' '));
    }

    /**
     * Decodes %XX sequences as UTF-8; leaves '+' and malformed escapes alone. The input is taken as a
     * Latin-1 view of raw bytes (as the body and the request line are read), so unescaped UTF-8 survives.
     */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c <= 0xff) {
                out.write(c); // the input is a Latin-1 view of the raw bytes
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int bodyStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            bodyStart = headerEnd + 2;
        } else {
            bodyStart = headerEnd + 4;
        }
        String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r?\n")) {
            String l = line.toLowerCase(Locale.ROOT);
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - bodyStart)];
        System.arraycopy(body, bodyStart, data, 0, data.length);
        if (fileName != null) {
            Upload u = new Upload(name, fileName, type, data);
            uploads.put(name, u);
            uploadList.add(u);
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The value of name="..." in a Content-Disposition line (null when absent). */
    private static String attr(String line, String key) {
        String l = line;
        int i = 0;
        while (true) {
            i = l.indexOf(key + "=", i);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ';' : l.charAt(i - 1);
            if (before == ';' || before == ' ' || before == '\t') {
                break;
            }
            i += key.length();
        }
        int v = i + key.length() + 1;
        if (v < l.length() && l.charAt(v) == '"') {
            int close = l.indexOf('"', v + 1);
            return close < 0 ? l.substring(v + 1) : l.substring(v + 1, close);
        }
        int semi = l.indexOf(';', v);
        return (semi < 0 ? l.substring(v) : l.substring(v, semi)).trim();
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Reads a whole stream. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
