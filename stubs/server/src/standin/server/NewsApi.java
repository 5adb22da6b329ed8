// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the news area (资讯 list, detail counters, comments).
package standin.server;

/**
 * Endpoints of endpoints.md "News (资讯) & comments"; seed data in data/news.json.
 * None yet: the area's issue adds them here.
 */
public final class NewsApi {

    private NewsApi() {
    }

    public static void register(Router r, Store s) {
    }
}
