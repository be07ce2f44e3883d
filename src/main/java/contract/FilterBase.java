/*
 * Abstract base for key filters. filterJson holds the decision flow, and subclasses supply only
 * isKeyFiltered and isGroupKeyFiltered, which it calls with the key and its group set. keys and
 * keyGroups are public and read on every call, so changing them affects later results.
 */
package contract;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑白名单过滤器
 * 1、key为空时返回false
 * 2、keys为空时直接返回true
 * 3、keys不为空时，isKeyFiltered判定为过滤则返回false，否则返回true
 * 4、keyGroups中存在该key时，解析json并移除isGroupKeyFiltered判定为过滤的子key
 */
public abstract class FilterBase {

    public HashSet<String> keys;
    public HashMap<String, HashSet<String>> keyGroups;

    public FilterBase(HashSet<String> keys, HashMap<String, HashSet<String>> keyGroups) {
        this.keys = keys;
        this.keyGroups = keyGroups;
    }

    /**
     * The subclass hooks are called only when keys has entries, so they can assume keys is
     * non-null. Example: with keys={"a"}, a WhitelistFilter returns false for key "a" because
     * isKeyFiltered is true, and returns true for key "b".
     */
    public final boolean filterJson(String key, String jsonString) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (keys != null && keys.size() > 0) {
            if (isKeyFiltered(key)) {
                return false;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return true;
            }
            JSONObject json = null;
            try {
                // Invalid JSON leaves json null, so the sub-key step is skipped and the call still
                // returns true.
                json = new JSONObject(jsonString);
            } catch (JSONException ex) {

            }
            if (json != null && keyGroups != null && keyGroups.size() > 0 && keyGroups.containsKey(key)) {
                HashSet<String> group = keyGroups.get(key);
                if (group != null && group.size() > 0) {
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        if (isGroupKeyFiltered(group, k)) {
                            try {
                                // Keys are removed through the iterator so the loop can keep
                                // walking them. Any error from the removal is ignored and that key
                                // stays in place.
                                it.remove();
                            } catch (Throwable t) {

                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public abstract boolean isKeyFiltered(String key);

    public abstract boolean isGroupKeyFiltered(HashSet<String> group, String key);
}
