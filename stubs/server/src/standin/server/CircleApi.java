// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the sports-circle area (动态 / moods and their comments).
package standin.server;

/**
 * Endpoints of endpoints.md "My: ... moods (mood list, mood detail, mood comments)"; seed data in data/circle.json.
 * None yet: the area's issue adds them here.
 */
public final class CircleApi {

    private CircleApi() {
    }

    public static void register(Router r, Store s) {
    }
}
