// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: messages and reminder settings (消息, 提醒设置).
package standin.server;

/**
 * Endpoints of endpoints.md "Misc: config/getSetting, config/setChangeConfig; notify"; seed data in data/message.json.
 * None yet: the area's issue adds them here.
 */
public final class MessageApi {

    private MessageApi() {
    }

    public static void register(Router r, Store s) {
    }
}
