/*
 * Small helpers for StringBuilder appends and SharedPreferences writes.
 */
package util;

import android.content.SharedPreferences;

public class StringUtils {

    /**
     * Appends to the caller's builder, so its contents grow across calls. For example,
     * concat(newBuilder("a"), "b", "c") returns "abc".
     */
    public static String concat(StringBuilder stringBuilder, String s1, String s2) {
        stringBuilder.append(s1);
        stringBuilder.append(s2);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilder(String s1) {
        return new StringBuilder().append(s1);
    }

    public static void putString(SharedPreferences sharedPreferences, String key, String info) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously
        // without reporting a result.
        sharedPreferences.edit().putString(key, info).apply();
    }
}
