/*
 * Holds common parameters; getSalt returns a fixed constant string.
 */
package shared.foundation.base.android.app.common.util;

/**
 * 公共参数：签名盐值为占位值
 */
public class CommonUtils {

    private CommonUtils() {
    }

    public static String getSalt() {
        return "YOUR_TOKEN_SALT";
    }
}
