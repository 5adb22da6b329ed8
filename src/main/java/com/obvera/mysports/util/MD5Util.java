/*
 * Computes the MD5 digest of a string's bytes in a chosen charset and renders it as 32 lower-case
 * hex characters; any failure, such as an unknown charset or a null origin, is logged and yields
 * null.
 */
package com.obvera.mysports.util;

import java.security.MessageDigest;

/**
 * MD5 digest as lower-case hex, used for passwords before they are sent.
 */
public class MD5Util {

    /**
     * Digit table indexed by a 4-bit value.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @param origin      text to digest
     * @param charsetname charset of its bytes; null or "" uses the platform default
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes;
            if (charsetname == null || "".equals(charsetname)) {
                bytes = origin.getBytes();
            } else {
                bytes = origin.getBytes(charsetname);
            }
            byte[] digest = md.digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes the high nibble first, masked so negative bytes still index 0..15; byte
                // -1 (0xFF) gives "ff".
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            PLog.e("MD5Util", e.getMessage());
            return null;
        }
    }
}
