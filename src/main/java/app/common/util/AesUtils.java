/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding. encrypt turns UTF-8 text
 * into Base64 ciphertext, and decrypt decodes the Base64 and reverses the cipher. Each call builds
 * a fresh Cipher from the caller's key bytes and the same fixed IV constant, so text only
 * round-trips when both sides use the same key. Any failure is printed and returned as null.
 */
package app.common.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private final static String CHARSET = "utf-8";

    /**
     * 算法/模式/填充
     */
    private final static String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // CBC模式，需要一个向量iv，可增加加密算法的强度
    private static final String IV = "1234567890abcdef";

    private static final String ALGORITHM = "AES";

    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            byte[] raw = Base64.decode(content, Base64.DEFAULT);
            // AES accepts only 16-, 24- or 32-byte keys, and any other length makes init throw. A
            // wrong key usually fails the padding check in doFinal instead; both cases end in a
            // null return.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
            byte[] original = cipher.doFinal(raw);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String content, String key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
            // A null content throws here and is caught, so the method returns null.
            byte[] encrypted = cipher.doFinal(content.getBytes(CHARSET));
            // DEFAULT wraps long output with line breaks, which decrypt's DEFAULT decoding
            // accepts.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
