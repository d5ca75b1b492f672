/*
 * Computes MD5 digests and renders them as uppercase hex.
 */
package com.torvonex.tracking.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5Hex(String s) {
        // Uses the platform default charset; the result is always 32 characters.
        return digestToHex(s.getBytes());
    }

    private static String digestToHex(byte[] input) {
        return toHex(md5Digest(input));
    }

    public static byte[] md5Digest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte buffer[]) {
        final char chars[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char text[] = new char[buffer.length * 2];
        int n = 0;
        for (byte b : buffer) {
            // A byte is sign-extended to int before the unsigned shift, so the mask is what keeps
            // only the high nibble. For example, 0xA5 yields 'A' then '5'.
            text[n++] = chars[((b >>> 4) & 0xf)];
            text[n++] = chars[(b & 0xf)];
        }
        return new String(text);
    }

}
