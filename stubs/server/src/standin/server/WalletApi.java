// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the wallet area (balance, trade password, bank cards, withdrawals).
package standin.server;

/**
 * Endpoints of endpoints.md "Wallet / bank"; seed data in data/wallet.json.
 * None yet: the area's issue adds them here.
 */
public final class WalletApi {

    private WalletApi() {
    }

    public static void register(Router r, Store s) {
    }
}
