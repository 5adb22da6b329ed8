// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the in-memory data (named collections of JSON objects) and uploads.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Thread-safe in-memory data: named collections (lists) of Gson JsonObjects, seeded from every
 * data/*.json file (each file maps collection name -> array of objects; keys whose value is not an
 * array, such as "_comment", are skipped; a collection named in several files is concatenated).
 *
 * Every method is synchronized on this Store. The objects handed out are the stored ones (live), so a
 * handler may change them in place; for a read-modify-write spanning several calls, wrap it in
 * synchronized (store) { ... }. The server runs each handler inside that lock already.
 *
 * Ids are strings. insert() gives an object without "id" the next number of its collection
 * (one above the largest numeric id seen there).
 *
 * Uploaded files are kept here too (saveFile) and served by the server under /files/...; image fields
 * hold the relative path "/files/..." and the server turns it into an absolute URL in every answer.
 */
public class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Long> nextIds = new HashMap<String, Long>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private long fileSeq = 1;

    /** An uploaded file kept in memory. */
    public static final class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An empty store. */
    public Store() {
    }

    /** Seeds the store from every *.json file in dataDir (in name order). */
    public synchronized void load(File dataDir) throws IOException {
        File[] list = dataDir.listFiles();
        if (list == null) {
            throw new IOException("no data directory: " + dataDir);
        }
        Arrays.sort(list);
        for (File f : list) {
            if (!f.isFile() || !f.getName().endsWith(".json")) {
                continue;
            }
            Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
            try {
                JsonElement root = JsonParser.parseReader(in);
                if (!root.isJsonObject()) {
                    throw new IOException(f + ": top level must be an object of collection -> array");
                }
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonArray()) {
                        continue; // comments and notes
                    }
                    for (JsonElement item : e.getValue().getAsJsonArray()) {
                        if (item.isJsonObject()) {
                            insert(e.getKey(), item.getAsJsonObject());
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new IOException(f + ": " + ex.getMessage(), ex);
            } finally {
                in.close();
            }
        }
    }

    private List<JsonObject> coll(String name) {
        List<JsonObject> l = collections.get(name);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            collections.put(name, l);
        }
        return l;
    }

    private void noteId(String name, String id) {
        long n;
        try {
            n = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return;
        }
        Long next = nextIds.get(name);
        if (next == null || next <= n) {
            nextIds.put(name, n + 1);
        }
    }

    /** The next id that insert() would give in this collection (and reserves it). */
    public synchronized String newId(String collection) {
        Long next = nextIds.get(collection);
        long n = next == null ? 1 : next;
        nextIds.put(collection, n + 1);
        return String.valueOf(n);
    }

    /** Adds o to the collection (giving it a new "id" when it has none) and returns it. */
    public synchronized JsonObject insert(String collection, JsonObject o) {
        String id = str(o, "id");
        if (id == null || id.isEmpty()) {
            o.addProperty("id", newId(collection));
        } else {
            noteId(collection, id);
        }
        coll(collection).add(o);
        return o;
    }

    /** Snapshot list of the collection's (live) objects, in insertion order. */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<JsonObject>(coll(collection));
    }

    /** Objects of the collection that pass the test, in insertion order. */
    public synchronized List<JsonObject> filter(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : coll(collection)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Objects whose field (compared as text) equals value. */
    public synchronized List<JsonObject> where(String collection, final String field, final String value) {
        return filter(collection, new Predicate<JsonObject>() {
            @Override
            public boolean test(JsonObject o) {
                return value != null && value.equals(str(o, field));
            }
        });
    }

    /** The first object that passes the test, or null. */
    public synchronized JsonObject find(String collection, Predicate<JsonObject> test) {
        for (JsonObject o : coll(collection)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** The first object whose field (compared as text) equals value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : coll(collection)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The object with this id, or null. */
    public synchronized JsonObject byId(String collection, String id) {
        return find(collection, "id", id);
    }

    /** Removes the objects that pass the test; returns how many. */
    public synchronized int removeIf(String collection, Predicate<JsonObject> test) {
        int n = 0;
        for (Iterator<JsonObject> it = coll(collection).iterator(); it.hasNext(); ) {
            if (test.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Removes the object with this id; true if there was one. */
    public synchronized boolean remove(String collection, final String id) {
        return removeIf(collection, new Predicate<JsonObject>() {
            @Override
            public boolean test(JsonObject o) {
                return id != null && id.equals(str(o, "id"));
            }
        }) > 0;
    }

    /** Number of objects in the collection. */
    public synchronized int count(String collection) {
        return coll(collection).size();
    }

    /** Names of the collections that exist. */
    public synchronized List<String> collectionNames() {
        return new ArrayList<String>(collections.keySet());
    }

    // ---- paging ----

    /**
     * One page of rows: {"rows":[...], "total":n, "currentPage":p, "pageSize":s}. currentPage counts
     * from 1; a page past the end has empty rows. Rows are copied, so the answer is a snapshot.
     */
    public static JsonObject page(List<? extends JsonElement> rows, int currentPage, int pageSize) {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        JsonArray arr = new JsonArray();
        long from = (long) (currentPage - 1) * pageSize;
        for (long i = from; i < rows.size() && i < from + pageSize; i++) {
            arr.add(rows.get((int) i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("rows", arr);
        o.addProperty("total", rows.size());
        o.addProperty("currentPage", currentPage);
        o.addProperty("pageSize", pageSize);
        return o;
    }

    /** A JsonArray holding copies of the given objects. */
    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : rows) {
            arr.add(e.deepCopy());
        }
        return arr;
    }

    // ---- field helpers ----

    /** A field as text ("" for JSON strings that are empty; null when absent or null). */
    public static String str(JsonObject o, String field) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** A field as a number (def when absent or not a number). */
    public static double num(JsonObject o, String field, double def) {
        String s = str(o, field);
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- uploaded files ----

    /**
     * Keeps an uploaded file and returns its path "/files/N-name" (relative; the server answers it as
     * an absolute URL). The path is served back with the given content type.
     */
    public synchronized String saveFile(String fileName, String contentType, byte[] bytes) {
        String clean = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) {
            clean = "file";
        }
        String path = "/files/up" + (fileSeq++) + "-" + clean;
        files.put(path, new StoredFile(contentType == null ? guessType(clean, bytes) : contentType, bytes));
        return path;
    }

    /** A file saved with saveFile, by its path "/files/...", or null. */
    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    /** Content type from the name or the first bytes (uploads often come as "123" or "noixFile"). */
    static String guessType(String name, byte[] b) {
        String n = name.toLowerCase();
        if (n.endsWith(".png") || (b != null && b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P')) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || (b != null && b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif") || (b != null && b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')) {
            return "image/gif";
        }
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
