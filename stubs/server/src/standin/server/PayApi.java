// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the pay area (WeChat prepay, order and pay queries, course payment).
package standin.server;

/**
 * Endpoints of endpoints.md "Pay (WeChat / server-side pay)"; seed data in data/pay.json.
 * None yet: the area's issue adds them here.
 */
public final class PayApi {

    private PayApi() {
    }

    public static void register(Router r, Store s) {
    }
}
