// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the HTTP server (JDK com.sun.net.httpserver) on the loopback address.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in: answers the app's /web-app/... paths from an in-memory Store seeded from
 * data/*.json, on 127.0.0.1 only. Uploaded files and the seeded images in data/files/ are served under
 * /files/...; every "/files/..." string in a JSON answer (and each such part of a ";"-joined list) goes out
 * as an absolute URL of this server.
 *
 * Use in a test:
 * <pre>
 *   StandInServer server = new StandInServer(StandInServer.defaultDataDir());
 *   server.start(0);
 *   System.setProperty("mysports.server", server.baseUrl());
 *   ... server.lastSmsCode("13800000001"), server.store() ...
 *   server.stop();
 * </pre>
 */
public class StandInServer {

    private final File dataDir;
    private final Store store = new Store();
    private final Router router = new Router();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    /** Loads the seed data from dataDir (every *.json file) and registers every area's endpoints. */
    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
        try {
            store.load(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed data: " + e.getMessage(), e);
        }
        AccountApi.register(router, store);
        NewsApi.register(router, store);
        VenueApi.register(router, store);
        ActivityApi.register(router, store);
        EnvoyApi.register(router, store);
        CircleApi.register(router, store);
        TeamApi.register(router, store);
        CoachApi.register(router, store);
        FavoriteApi.register(router, store);
        WalletApi.register(router, store);
        SettleApi.register(router, store);
        SparringOrderApi.register(router, store);
        PayApi.register(router, store);
        MessageApi.register(router, store);
        HomeApi.register(router, store);
    }

    /**
     * The data directory: system property "standin.data" if set, else stubs/server/data (from the project
     * root, where Maven runs), else data (from stubs/server).
     */
    public static File defaultDataDir() {
        String p = System.getProperty("standin.data");
        if (p != null && !p.isEmpty()) {
            return new File(p);
        }
        File f = new File("stubs/server/data");
        return f.isDirectory() ? f : new File("data");
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        int actual = http.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + actual;
        return actual;
    }

    /** Stops the server (the data stays in store()). */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** http://127.0.0.1:PORT (no trailing slash); null before start(). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The data, for tests to seed and check what the app stored. */
    public Store store() {
        return store;
    }

    /** The router (to see which paths are answered). */
    public Router router() {
        return router;
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String tel) {
        return Sms.lastCode(store, tel);
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = Router.normalize(ex.getRequestURI().getRawPath());
        try {
            byte[] body = Req.readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Req req = new Req(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, store, baseUrl);
            Object out;
            synchronized (store) {
                out = router.dispatch(req);
                if (out instanceof JsonElement) {
                    out = ((JsonElement) out).deepCopy();
                }
            }
            if (out instanceof JsonElement) {
                JsonElement json = absolute((JsonElement) out);
                log(method, path, json);
                send(ex, 200, "application/json; charset=utf-8", Envelope.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof String) {
                log(method, path, null);
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Router.Resp) {
                Router.Resp r = (Router.Resp) out;
                System.out.println("[stand-in] " + method + " " + path + " -> HTTP " + r.status);
                send(ex, r.status, r.contentType, r.body);
            } else {
                throw new IllegalStateException("handler answered " + out);
            }
        } catch (Exception e) {
            System.out.println("[stand-in] " + method + " " + path + " failed: " + e);
            e.printStackTrace(System.out);
            byte[] b = Envelope.GSON.toJson(Envelope.fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8);
            send(ex, 500, "application/json; charset=utf-8", b);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Store.StoredFile f = store.file(path);
        if (f != null) {
            send(ex, 200, f.contentType, f.bytes);
            return;
        }
        String name = path.substring("/files/".length());
        File onDisk = new File(new File(dataDir, "files"), name);
        if (!name.isEmpty() && !name.contains("..") && onDisk.isFile()) {
            byte[] b = Files.readAllBytes(onDisk.toPath());
            send(ex, 200, Store.guessType(name, b), b);
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static void log(String method, String path, JsonElement json) {
        String code = "";
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has("code")) {
            code = " -> code " + json.getAsJsonObject().get("code");
        }
        System.out.println("[stand-in] " + method + " " + path + code);
    }

    /** A copy of the tree with every string starting with "/files/" made absolute, each part of a ";" list too. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            String list = ";" + p.getAsString();
            if (p.isString() && list.contains(";/files/")) {
                return new JsonPrimitive(list.replace(";/files/", ";" + baseUrl + "/files/").substring(1));
            }
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(absolute(x));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), absolute(en.getValue()));
            }
            return out;
        }
        return e;
    }

    /** Starts the stand-in on args[0] (default 8089) with data from args[1] (default defaultDataDir()). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StandInServer s = new StandInServer(data);
        s.start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl() + " (data: " + data.getAbsolutePath() + ")");
        new CountDownLatch(1).await();
    }
}
