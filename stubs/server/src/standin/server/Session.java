// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: login tokens (issue, resolve from the "token" header, refresh).
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Tokens. Login issues an access token (tokenValue) and a refresh token (fdRefreshToken), kept in the
 * "sessions" collection as {id, userId, tokenValue, fdRefreshToken, expiresAt}. The app sends
 * "userId,tokenValue" in the request header "token" (Req.TOKEN_HEADER) with every request; resolve()
 * turns that into the user object of the "users" collection. Refreshing gives a new pair and spends the
 * refresh token; the old access token stays good until it expires.
 */
public final class Session {

    /** Lifetime of an access token, in ms (answered as fdExpiresIn). */
    public static final long EXPIRES_IN_MS = 2L * 60 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Session() {
    }

    /** A new session for the user: {userId, tokenValue, fdRefreshToken, expiresAt}. */
    public static JsonObject issue(Store store, String userId) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", userId);
        s.addProperty("tokenValue", randomHex(16));
        s.addProperty("fdRefreshToken", randomHex(16));
        s.addProperty("expiresAt", System.currentTimeMillis() + EXPIRES_IN_MS);
        return store.insert("sessions", s);
    }

    /** The user for a "userId,tokenValue" header value, or null when absent, unknown or expired. */
    public static JsonObject resolve(Store store, String header) {
        if (header == null) {
            return null;
        }
        String h = header.trim();
        int comma = h.indexOf(',');
        if (comma <= 0 || comma == h.length() - 1) {
            return null;
        }
        final String userId = h.substring(0, comma).trim();
        final String token = h.substring(comma + 1).trim();
        synchronized (store) {
            JsonObject s = store.find("sessions", "tokenValue", token);
            if (s == null || !userId.equals(Store.str(s, "userId"))
                    || Store.num(s, "expiresAt", 0) < System.currentTimeMillis()) {
                return null;
            }
            return store.byId("users", userId);
        }
    }

    /**
     * Spends a refresh token of this user and issues a new session, or answers null when the token is
     * unknown, spent or belongs to someone else.
     */
    public static JsonObject refresh(Store store, String userId, String refreshToken) {
        if (userId == null || refreshToken == null || refreshToken.isEmpty()) {
            return null;
        }
        synchronized (store) {
            JsonObject s = store.find("sessions", "fdRefreshToken", refreshToken);
            if (s == null || !userId.equals(Store.str(s, "userId")) || store.byId("users", userId) == null) {
                return null;
            }
            s.remove("fdRefreshToken");
            return issue(store, userId);
        }
    }

    /** Ends every session of the user (e.g. after a password change). */
    public static void endAll(Store store, final String userId) {
        store.removeIf("sessions", o -> userId.equals(Store.str(o, "userId")));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
