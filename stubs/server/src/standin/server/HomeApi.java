// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: home and base data (首页, banners, categories, provinces, base data, version).
package standin.server;

/**
 * Endpoints of endpoints.md "Misc (home, base data, version, settings, static pages)"; seed data in data/catalogue.json.
 * None yet: the area's issue adds them here.
 */
public final class HomeApi {

    private HomeApi() {
    }

    public static void register(Router r, Store s) {
    }
}
