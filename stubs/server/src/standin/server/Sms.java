// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the SMS gateway (verification codes kept here and printed to the log).
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

/**
 * The SMS gateway. send() makes a random 6-digit code for a phone, keeps it in the "smsCodes"
 * collection as {tel, code, validateDate, sentAt} and prints it to the log. validateDate is the opaque
 * ticket the app gets back (info.validateDate) and returns with the typed code (validateCode).
 * check() accepts a code for VALID_MS after sending; a code can be checked more than once in that time
 * (the phone-binding screen checks it, then sends it again with the change).
 */
public final class Sms {

    /** How long a code stays good, in ms. */
    public static final long VALID_MS = 10L * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Sms() {
    }

    /** Sends (logs) a new code to tel and returns the record {tel, code, validateDate, sentAt}. */
    public static JsonObject send(Store store, String tel) {
        JsonObject rec = new JsonObject();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        rec.addProperty("tel", tel);
        rec.addProperty("code", code);
        rec.addProperty("validateDate", System.currentTimeMillis() + "-" + Session.randomHex(6));
        rec.addProperty("sentAt", System.currentTimeMillis());
        store.insert("smsCodes", rec);
        System.out.println("[stand-in SMS] to " + tel + ": 您的验证码是 " + code);
        return rec;
    }

    /** The last code sent to tel, or null. */
    public static String lastCode(Store store, String tel) {
        List<JsonObject> l = store.where("smsCodes", "tel", tel);
        return l.isEmpty() ? null : Store.str(l.get(l.size() - 1), "code");
    }

    /**
     * Checks a typed code against the ticket validateDate (and, when tel is not null, that the code went
     * to tel). Answers null when good, else the message to show.
     */
    public static String check(Store store, String tel, String code, String validateDate) {
        if (code == null || code.trim().isEmpty()) {
            return "请输入短信验证码";
        }
        if (validateDate == null || validateDate.isEmpty()) {
            return "请先获取短信验证码";
        }
        JsonObject rec = store.find("smsCodes", "validateDate", validateDate);
        if (rec == null || (tel != null && !tel.trim().equals(Store.str(rec, "tel")))) {
            return "验证码错误";
        }
        if (!code.trim().equals(Store.str(rec, "code"))) {
            return "验证码错误";
        }
        if (Store.num(rec, "sentAt", 0) + VALID_MS < System.currentTimeMillis()) {
            return "验证码已过期，请重新获取";
        }
        return null;
    }
}
