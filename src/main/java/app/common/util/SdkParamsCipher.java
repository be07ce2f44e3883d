/*
 * decrypt ignores its input and always throws UnsupportedOperationException.
 */
package app.common.util;

/**
 * 渠道参数解密：本工程不带密钥，加密内容无法读取，只读明文 JSON
 */
public class SdkParamsCipher {

    private SdkParamsCipher() {
    }

    public static String decrypt(String content) {
        throw new UnsupportedOperationException("no key");
    }
}
