// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the sparring-master area (大使 / "envoy": lists, detail, apply, images).
package standin.server;

/**
 * Endpoints of endpoints.md "Dashi / sparring ("envoy")"; seed data in data/envoy.json.
 * None yet: the area's issue adds them here.
 */
public final class EnvoyApi {

    private EnvoyApi() {
    }

    public static void register(Router r, Store s) {
    }
}
