/*
 * Hashes text with MD5 and returns it as 32 lower-case hex characters.
 */
package com.ls2021.locaitonpeople.util;

import java.security.MessageDigest;

public class MD5 {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String get(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns the signed byte into 0 to 255 so %02x always gives two digits,
                // e.g. byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Turns the checked exceptions of getInstance and getBytes into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
