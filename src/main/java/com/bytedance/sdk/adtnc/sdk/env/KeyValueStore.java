/*
 * Key-value storage contract in which every call takes an Android Context and each read takes a
 * fallback value named def.
 */
package com.bytedance.sdk.adtnc.sdk.env;

import android.content.Context;

import java.util.Map;

public interface KeyValueStore {

    String getString(Context context, String key, String def);

    int getInt(Context context, String key, int def);

    void putAll(Context context, Map<String, ?> map);
}
