// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the activity area (活动: ticket types, activity orders).
package standin.server;

/**
 * Endpoints of endpoints.md "Activities (活动: news items with tickets/orders)"; seed data in data/activity.json.
 * None yet: the area's issue adds them here.
 */
public final class ActivityApi {

    private ActivityApi() {
    }

    public static void register(Router r, Store s) {
    }
}
