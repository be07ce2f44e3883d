/*
 * Computes HMAC-MD5 in two ways. hmacMd5Hex uses the platform Mac provider and returns lowercase
 * hex. hmacMd5 builds the construction by hand over MD5 and returns the raw 16-byte tag. The
 * manual path fits the key to the 64-byte MD5 block, hashes the inner-padded key followed by the
 * message, then hashes the outer-padded key followed by that inner digest.
 */
package app.common.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * hmac md5算法工具类
 *
 */
public class HmacMd5Utils {

    private static final char[] HEX_DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String bytesToHex(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }

        char[] HEX_DIGITS;
        if (upperCase) {
            HEX_DIGITS = HEX_DIGITS_UPPER;
        } else {
            HEX_DIGITS = HEX_DIGITS_LOWER;
        }

        int nBytes = bytes.length;
        if (nBytes <= 0) {
            return "";
        }

        // Each byte becomes two characters, so 16 digest bytes give 32 hex characters.
        char[] result = new char[nBytes << 1];
        int pos = 0;
        for (int i = 0; i < nBytes; i++) {
            // Masking after the shift drops sign-extended bits: the byte 0xAB (-85) shifts to -6,
            // and & 0x0f gives 10, so it maps to 'a' instead of a negative index.
            result[pos++] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            result[pos++] = HEX_DIGITS[bytes[i] & 0x0f];
        }

        return new String(result);
    }

    /**
     * 获取hmd5的hex字符串，小写字符
     */
    public static String hmacMd5Hex(byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac;
        // A new Mac is created on every call, so concurrent calls share no state.
        mac = Mac.getInstance("HmacMD5");

        SecretKeySpec secret = new SecretKeySpec(key, "HmacMD5");
        mac.init(secret);

        mac.update(message);

        byte[] result = mac.doFinal();

        return bytesToHex(result, false);
    }


    // MD5算法计算出128位的摘要;
    private static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    /**
     * Returns raw digest bytes rather than hex; a null key or msg fails with NullPointerException
     * at the first length read.
     */
    public static byte[] hmacMd5(byte[] key, byte[] msg) throws NoSuchAlgorithmException {
        byte ipad[] = new byte[64];  // 内层补充数据
        byte opad[] = new byte[64];  // 外层补充数据
        int i;
        for (i = 0; i < 64; i++) {
            ipad[i] = 0x36;  // ipad 为0x36 重复64次
            opad[i] = 0x5C;  // opad 为0x5c 重复64次
        }
        byte[] thek = new byte[64];
        byte[] bkey = key;
        if (key.length > 64) {
            //如果密钥长度，大于块大小64字节，则使用哈希函数压缩密钥。
            bkey = md5(bkey);
        }
        for (i = 0; i < bkey.length; i++) {
            // 无论何种情况，此处赋值都不会超出thek数组长度，放心使用
            thek[i] = bkey[i];
        }
        if (bkey.length < 64) {
            //Keys短于块大小会用0x00填充补齐64字节
            for (i = bkey.length; i < 64; i++) {
                thek[i] = 0x00;
            }
        }
        byte[] ki = new byte[64];
        for (i = 0; i < 64; i++) {
            ki[i] = (byte) (thek[i] ^ ipad[i]);   //Ki = thek^ipad  // K 与 ipad 按位异或;
        }
        // The inner input is the 64-byte inner key block followed by the message, so it is 64 +
        // msg.length bytes.
        byte[] temp = new byte[ki.length + msg.length];
        System.arraycopy(ki, 0, temp, 0, ki.length);
        System.arraycopy(msg, 0, temp, ki.length, msg.length);

        byte[] hash = md5(temp);   //H(Ki + text)

        byte stdbuf[] = new byte[64];
        for (i = 0; i < 64; i++) {
            stdbuf[i] = (byte) (thek[i] ^ opad[i]);     //K 与 opad 按位异或;
        }

        // The outer input is the 64-byte outer key block followed by the 16-byte inner digest, 80
        // bytes in all.
        byte[] result = new byte[stdbuf.length + hash.length];
        System.arraycopy(stdbuf, 0, result, 0, stdbuf.length);
        System.arraycopy(hash, 0, result, stdbuf.length, hash.length);

        return md5(result);     //H(Ko + hash(Ki + text));
    }
}
