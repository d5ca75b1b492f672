/*
 * AES helpers that exchange ciphertext as hex strings. Both directions turn the password into a
 * 16-byte AES key by taking the MD5 digest of its UTF-8 bytes, so any password length gives
 * AES-128.
 */
package com.torvonex.tracking.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * 解密
     *
     * @param content  待解密内容
     * @param password 解密密钥
     */
    public static String decrypt(String content, String password) throws Exception {
        // Hex-decodes content and decrypts it with the provider's default AES transformation. The
        // result string is built with the platform default charset, and any failure surfaces as
        // the declared Exception.
        byte[] passwordBytes = password.getBytes("utf-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] keyBytes = md.digest(passwordBytes);
        SecretKeySpec skc = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skc);
        byte[] original = cipher.doFinal(hexToBytes(content));
        return new String(original);

    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     * @param password 加密密码
     */
    public static String encrypt(String content, String password) throws Exception {

        // Uses ECB with PKCS5 padding, so the output is always a whole number of 16-byte blocks.
        // For example, 20 input bytes give 32 bytes, or 64 hex characters; the hex is taken from
        // the whole buffer sized by getOutputSize.
        byte[] contentBytes = content.getBytes("utf-8");

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] keyBytes = md.digest(password.getBytes("utf-8"));
        SecretKeySpec skc = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skc);

        byte[] buffer = new byte[cipher.getOutputSize(contentBytes.length)];
        int len = cipher.update(contentBytes, 0, contentBytes.length, buffer, 0);
        len += cipher.doFinal(buffer, len);
        return bytesToHex(buffer);

    }

    /**
     * Reads two characters per byte and drops a trailing odd character. "ff" parses to 255, and
     * byteValue keeps its low 8 bits, giving -1; a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Emits lowercase hex with a leading zero below 0x10, so 0x0A becomes "0a" and every byte
     * takes two characters.
     */
    public static String bytesToHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int len = data.length;
        for (int i = 0; i < len; i++) {
            int intVal = data[i] & 0xFF;
            if (intVal < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(intVal));
        }
        return sb.toString();
    }
}
