// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: sparring orders (陪练订单) and their evaluations.
package standin.server;

/**
 * Endpoints of endpoints.md "My: sparring orders"; seed data in data/sparring_order.json.
 * None yet: the area's issue adds them here.
 */
public final class SparringOrderApi {

    private SparringOrderApi() {
    }

    public static void register(Router r, Store s) {
    }
}
