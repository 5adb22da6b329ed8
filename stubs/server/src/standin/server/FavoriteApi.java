// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: favourites and follows (收藏, 关注, 粉丝).
package standin.server;

/**
 * Endpoints of endpoints.md "My: favourites, follows"; seed data in data/favorite.json.
 * None yet: the area's issue adds them here.
 */
public final class FavoriteApi {

    private FavoriteApi() {
    }

    public static void register(Router r, Store s) {
    }
}
