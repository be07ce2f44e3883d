/*
 * Decodes a Base64 string whose last byte gives the length of a per-string key stored at the end
 * of the decoded bytes. Each remaining byte is XORed with both the fixed class key and that
 * trailing key, each repeated cyclically. Empty input, or any exception during decoding, yields
 * null.
 */
package app.common.util;

import android.util.Base64;

/**
 * 使用xor异或算法用指定key串来解码base64字符串
 */
public class XorBase64Decoder {

    private static final byte[] xorKey = "XOR_KEY_PLACEHOLDER".getBytes();

    private static byte[] xorDecode(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Byte i uses xorKey at i modulo its length and key at i modulo its length, so keys
            // shorter than the data wrap around.
            result[i] = (byte) (data[i] ^ xorKey[i % xorKey.length] ^ key[i % key.length]);
        }
        return result;
    }

    public static String decodeString(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            // 最后一个字节为附加key的长度，附加key位于数据末尾
            int xorKeyPriLen = data[data.length - 1];
            byte[] xorKeyPri = new byte[xorKeyPriLen];
            byte[] base64Data = new byte[data.length - xorKeyPriLen];
            // The key slice includes the length byte itself: for 10 decoded bytes ending in 3,
            // bytes 7 to 9 form the key and bytes 0 to 6 the payload.
            System.arraycopy(data, data.length - xorKeyPriLen, xorKeyPri, 0, xorKeyPriLen);
            System.arraycopy(data, 0, base64Data, 0, data.length - xorKeyPriLen);
            byte[] decodeData = xorDecode(base64Data, xorKeyPri);
            return new String(decodeData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
