/*
 * Null and zero-length text are both empty; text made only of spaces is not.
 */
package app.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
