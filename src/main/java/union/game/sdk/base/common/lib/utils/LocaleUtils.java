/*
 * Reads the default locale's language code and the default time zone ID each time they are called,
 * so changes to those defaults are picked up.
 */
package union.game.sdk.base.common.lib.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 语言与时区
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }
}
