// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the settling-in area (入驻 counts and applications).
package standin.server;

/**
 * Endpoints of endpoints.md "Misc: index/count and the apply screens"; seed data in data/settle.json.
 * None yet: the area's issue adds them here.
 */
public final class SettleApi {

    private SettleApi() {
    }

    public static void register(Router r, Store s) {
    }
}
