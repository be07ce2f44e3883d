/*
 * Stores the TNC key-value pairs in one private SharedPreferences file. Reads take a default, and
 * putAll writes a whole map in one editor commit.
 */
package com.bytedance.sdk.adtnc.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.adtnc.sdk.env.KeyValueStore;

import java.util.Map;

/**
 * 描述：基于 SharedPreferences 的默认存储
 */
public class DefaultKeyValueStore implements KeyValueStore {

    private static final String NAME = "ad_tnc_store";

    private SharedPreferences preferences(Context context) {
        // Looks the file up by name on every call. Android caches SharedPreferences per name, so
        // this does not reload the file each time.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(Context context, String key, String def) {
        return preferences(context).getString(key, def);
    }

    @Override
    public int getInt(Context context, String key, int def) {
        return preferences(context).getInt(key, def);
    }

    @Override
    public void putAll(Context context, Map<String, ?> map) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Integer values are stored as ints; any other type goes in as its String.valueOf
            // text. A Long 5 is saved as "5", and a Boolean true as "true".
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                // putString with a null value removes the key.
                editor.putString(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        // apply writes the change to memory at once and to disk in the background, and it reports
        // no failure.
        editor.apply();
    }
}
