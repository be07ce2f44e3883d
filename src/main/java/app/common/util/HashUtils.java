/*
 * Computes MD5 digests of strings, encoded as UTF-8, or of byte arrays, as 32 lowercase hex
 * characters. A null input gives null.
 */
package app.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class HashUtils {

    private HashUtils() {
    }

    public static String hash(String content) {
        return content == null ? null : hash(content.getBytes(Charset.forName("UTF-8")));
    }

    public static String hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the byte into an unsigned int, so -1 prints as ff. Each byte
                // always yields two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
