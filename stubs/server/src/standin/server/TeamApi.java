// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the team and game area (球队, 赛事).
package standin.server;

/**
 * Endpoints of endpoints.md "Teams / games"; seed data in data/team.json.
 * None yet: the area's issue adds them here.
 */
public final class TeamApi {

    private TeamApi() {
    }

    public static void register(Router r, Store s) {
    }
}
