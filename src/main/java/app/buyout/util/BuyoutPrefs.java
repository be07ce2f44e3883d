/*
 * Reads and writes the buyout values in a private SharedPreferences file. Typed get and put
 * helpers choose a method from the runtime type of the value. Per-key wrappers use the application
 * context and supply the defaults.
 */
package app.buyout.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.util.AppContext;

public final class BuyoutPrefs {
    // SharedPreferences 文件名（类似数据库表名）
    public static final String PREFS_NAME = "share_buyout";
    // 存储的键名（类似数据库字段）
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_SDK_CONFIG = "sdk_config";
    public static final String KEY_SDK_SCHEME = "sdk_scheme";


    /**
     * The default's type chooses the getter, so the caller must pass a default of the stored type;
     * reading a key saved with another type throws ClassCastException. A null default, or one of
     * an unlisted type such as Double, returns null without reading.
     */
    public static Object getValue(final Context context, final String key,
                                  final Object defaultObject) {
        // 参数2：读写模式（私有模式，外部应用无法访问）
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * Values of unlisted types are stored as their toString text, so a Double is saved as a
     * string. A null value reaches toString and throws NullPointerException.
     */
    public static void putValue(final Context context, final String key, final Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // 异步提交修改
        editor.apply();
    }

    public static String getWebUrl() {
        // When no URL has been saved, the default web address is returned.
        return (String) BuyoutPrefs.getValue(AppContext.getContext(), KEY_WEB_URL, BuyoutConstants.DOUYIN_SEARCH_URL);
    }

    public static void setWebUrl(String url) {
        BuyoutPrefs.putValue(AppContext.getContext(), KEY_WEB_URL, url);
    }

    public static String getSdkConfig() {
        return (String) BuyoutPrefs.getValue(AppContext.getContext(), KEY_SDK_CONFIG, BuyoutConstants.DEFAULT_SDK_CONFIG);
    }

    public static void setSdkConfig(String config) {
        BuyoutPrefs.putValue(AppContext.getContext(), KEY_SDK_CONFIG, config);
    }

    public static String getSdkScheme() {
        return (String) BuyoutPrefs.getValue(AppContext.getContext(), KEY_SDK_SCHEME, "");
    }

    public static void setSdkScheme(String scheme) {
        BuyoutPrefs.putValue(AppContext.getContext(), KEY_SDK_SCHEME, scheme);
    }


}
