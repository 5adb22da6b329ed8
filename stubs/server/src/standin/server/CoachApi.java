// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the coach and course area (教练, 课程, course orders).
package standin.server;

/**
 * Endpoints of endpoints.md "Coach / course"; seed data in data/coach.json.
 * None yet: the area's issue adds them here.
 */
public final class CoachApi {

    private CoachApi() {
    }

    public static void register(Router r, Store s) {
    }
}
