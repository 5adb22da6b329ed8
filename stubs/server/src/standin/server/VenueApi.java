// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the venue area (场馆 list, nearby, detail, votes).
package standin.server;

/**
 * Endpoints of endpoints.md "Venues (场馆)"; seed data in data/venue.json.
 * None yet: the area's issue adds them here.
 */
public final class VenueApi {

    private VenueApi() {
    }

    public static void register(Router r, Store s) {
    }
}
