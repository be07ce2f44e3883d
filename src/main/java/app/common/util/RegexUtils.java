/*
 * Validates email, phone and URL text against fixed regular expressions. All three go through
 * matches, which rejects null or empty input.
 */
package app.common.util;

import java.util.regex.Pattern;

/**
 * 正则表达需工具类
 *
 */

public class RegexUtils {

    private static final String EMAIL_REGEX =
            "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    // 手机号码 1[0-9]{10}
    private static final String PHONE_REGEX = "^[1]\\d{10}$";

    private static final String URL_REGEX = "[a-zA-z]+://[^\\s]*";

    private RegexUtils() {

    }

    /**
     * 邮箱是否合法
     */
    public static boolean isEmail(CharSequence input) {
        return matches(EMAIL_REGEX, input);
    }

    /**
     * 电话是否合法
     */
    public static boolean isPhone(CharSequence input) {
        return matches(PHONE_REGEX, input);
    }

    /**
     * Url是否合法
     */
    public static boolean isUrl(CharSequence input) {
        return matches(URL_REGEX, input);
    }


    /**
     * 输入的文本是否符合正则表达式规则
     */
    public static boolean matches(String regex, CharSequence input) {
        boolean result = false;
        if (input == null) {
            return false;
        }
        // A malformed caller-supplied regex throws inside Pattern.matches and is swallowed,
        // yielding false. The pattern is compiled anew on every call.
        try {
            if (input.length() > 0) {
                if (Pattern.matches(regex, input)) {
                    result = true;
                }
            }
        } catch (Throwable throwable) {

        }
        return result;
    }

}
