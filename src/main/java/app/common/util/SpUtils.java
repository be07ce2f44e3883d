/*
 * Wraps SharedPreferences files behind one cached instance per file name. getInstance maps a blank
 * name to a fixed default file, then returns the cached wrapper for that name or opens the file
 * through AppContext on first use. Every accessor then reads or writes that one SharedPreferences.
 * Writes come in pairs: the apply-named and plain put methods write asynchronously through apply,
 * while the overloads with an isCommit flag choose between commit and apply. Getters without a
 * default use fixed fallbacks.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences相关
 *
 * <pre>
 *      SpUtils.getDefault().applyString("key", "value");
 *      SpUtils.getDefault().getString("key")
 *
 *      SpUtils.getByName("name").applyString("key", "value");
 *      SpUtils.getByName("name").getString("key")
 *
 *      SpUtils.getDefaultWithMode(mode).applyString("key", "value");
 *      SpUtils.getDefaultWithMode(mode).getString("key")
 * </pre>
 *
 */
public final class SpUtils {

    /**
     * Opened once in the constructor and used by every accessor. AppContext must already hold a
     * context, or construction throws.
     */
    private SharedPreferences preferences;

    /**
     * Keyed by file name only, never by mode.
     */
    private static final Map<String, SpUtils> instances = new HashMap<>();

    private SpUtils(final String name) {
        this(name, Context.MODE_PRIVATE);
    }

    private SpUtils(final String name, final int mode) {
        preferences = AppContext.getContext().getSharedPreferences(name, mode);
    }

    /**
     * 获取默认的SharedPreferences
     */
    public static SpUtils getDefault() {
        // getInstance replaces the blank name with the fixed default file name, so getDefault and
        // getByName with a blank name share one file.
        return getInstance("", Context.MODE_PRIVATE);
    }

    /**
     * 获取默认的SharedPreferences
     */
    public static SpUtils getDefaultWithMode(int mode) {
        // mode only applies if this is the first request for the default file. An instance already
        // cached under that name is returned with its original mode.
        return getInstance("", mode);
    }

    /**
     * 获取指定名称的SharedPreferences
     */
    public static SpUtils getByName(final String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        return getDefault();
    }

    public static SpUtils getInstance(String spName) {
        return getByName(spName);
    }

    public static SpUtils of(String spName) {
        return getByName(spName);
    }

    /**
     * 获取指定SharedPreferences
     */
    public static SpUtils getInstance(String spName, int mode) {
        // Null, empty and whitespace-only names all map to the default file.
        if (isBlank(spName)) {
            spName = "LGSdkSpUtils";
        }

        // Fast lookup without the lock. On a miss, the lock is taken and the map read again, so
        // concurrent first calls for one name create and store a single instance. Example:
        // getByName, then getInstance with the same name and another mode, both return the
        // MODE_PRIVATE instance.
        SpUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new SpUtils(spName, mode);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * Example: null, empty and spaces-only strings give true; one non-whitespace character
     * anywhere gives false.
     */
    private static boolean isBlank(String cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * These put overloads all delegate to the apply variants, so none of them waits for the disk
     * write.
     */
    public void putString(final String key, final String value) {
        applyString(key, value);
    }

    public void putInt(final String key, final int value) {
        applyInt(key, value);
    }

    public void putLong(final String key, final long value) {
        applyLong(key, value);
    }

    public void putBoolean(final String key, final boolean value) {
        applyBoolean(key, value);
    }

    public void put(final String key, final String value) {
        applyString(key, value);
    }

    public void put(final String key, final int value) {
        applyInt(key, value);
    }

    public void put(final String key, final long value) {
        applyLong(key, value);
    }

    public void put(final String key, final boolean value) {
        applyBoolean(key, value);
    }

    /**
     * These get overloads pick the typed getter by the default's type. Reading a key stored under
     * a different type makes SharedPreferences throw ClassCastException.
     */
    public String get(final String key, final String defaultValue) {
        return getStringWithDefault(key, defaultValue);
    }

    public int get(final String key, final int defaultValue) {
        return getIntWithDefault(key, defaultValue);
    }

    public long get(final String key, final long defaultValue) {
        return getLongWithDefault(key, defaultValue);
    }

    public boolean get(final String key, final boolean defaultValue) {
        return getBooleanWithDefault(key, defaultValue);
    }

    public void clear() {
        applyClear();
    }

    public void applyString(final String key, final String value) {
        putString(key, value, false);
    }

    /**
     * commit writes synchronously and returns a success flag, which is dropped here. apply updates
     * memory at once and writes to disk in the background. Each call opens its own editor, so
     * separate puts are separate writes.
     */
    public void putString(
            final String key,
            final String value,
            final boolean isCommit
    ) {
        if (isCommit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void applyInt(final String key, final int value) {
        putInt(key, value, false);
    }

    public void putInt(final String key, final int value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public void applyLong(final String key, final long value) {
        putLong(key, value, false);
    }

    public void putLong(final String key, final long value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public void applyFloat(final String key, final float value) {
        putFloat(key, value, false);
    }

    public void putFloat(final String key, final float value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putFloat(key, value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    public void applyBoolean(final String key, final boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(
            final String key,
            final boolean value,
            final boolean isCommit
    ) {
        if (isCommit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public void applyStringSet(final String key, final Set<String> value) {
        putStringSet(key, value, false);
    }

    public void putStringSet(
            final String key,
            final Set<String> value,
            final boolean isCommit
    ) {
        if (isCommit) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            preferences.edit().putStringSet(key, value).apply();
        }
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * A missing key gives an empty string, not null.
     */
    public String getString(final String key) {
        return getStringWithDefault(key, "");
    }

    public String getString(final String key, final String defaultValue) {
        return getStringWithDefault(key, defaultValue);
    }

    public int getInt(final String key, final int defaultValue) {
        return getIntWithDefault(key, defaultValue);
    }

    public long getLong(final String key, final long defaultValue) {
        return getLongWithDefault(key, defaultValue);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return getBooleanWithDefault(key, defaultValue);
    }

    public String getStringWithDefault(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A missing key gives -1, which can't be told apart from a stored -1. Use contains or the
     * default-taking form when -1 is a valid value.
     */
    public int getInt(final String key) {
        return getIntWithDefault(key, -1);
    }

    public int getIntWithDefault(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Same -1 fallback as getInt.
     */
    public long getLong(final String key) {
        return getLongWithDefault(key, -1);
    }

    public long getLongWithDefault(final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Falls back to -1f, with the same ambiguity as getInt.
     */
    public float getFloat(final String key) {
        return getFloatWithDefault(key, -1f);
    }

    public float getFloatWithDefault(final String key, final float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * A missing key gives false.
     */
    public boolean getBoolean(final String key) {
        return getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * The fallback is Collections.emptySet, which is immutable, so adding to the result for a
     * missing key throws UnsupportedOperationException.
     */
    public Set<String> getStringSet(final String key) {
        return getStringSetWithDefault(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSetWithDefault(
            final String key,
            final Set<String> defaultValue
    ) {
        return preferences.getStringSet(key, defaultValue);
    }

    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    /**
     * Removes one key asynchronously; remove with true waits for the write.
     */
    public void applyRemove(final String key) {
        remove(key, false);
    }

    public void remove(final String key, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    public void applyClear() {
        clear(false);
    }

    /**
     * Erases every key in this file only; files held by other instances are untouched.
     */
    public void clear(final boolean isCommit) {
        if (isCommit) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }
}
