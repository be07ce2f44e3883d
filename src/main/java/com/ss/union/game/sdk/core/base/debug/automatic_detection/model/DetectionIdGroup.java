/*
 * Groups string ids under a key, keeping insertion order and dropping duplicates through a
 * LinkedHashSet, and renders them as display text or as a JSON array of numbers. Equality and
 * hashing depend only on key, so groups with equal keys collapse in sets and maps whatever their
 * ids.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

import androidx.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

public class DetectionIdGroup {
    public String key;

    private Set<String> ids = new LinkedHashSet<>();

    public void addId(String id) {
        ids.add(id);
    }

    public String toDisplayText() {
        StringBuilder stringBuilder = new StringBuilder();

        // A single id is shown bare; two ids give "ID1：a\nID2：b" with no trailing newline; an
        // empty set gives an empty string.
        if (ids.size() == 1) {
            stringBuilder.append(getFirstId());
        } else {
            int index = 0;
            for (String id : ids) {
                index++;
                stringBuilder.append("ID").append(index).append("：").append(id);
                if (ids.size() != index) {
                    stringBuilder.append("\n");
                }
            }

        }

        return stringBuilder.toString();
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        if (ids == null) {
            return jsonArray;
        }

        for (String id : ids) {
            // Each id must be numeric; a non-numeric id makes Long.parseLong throw
            // NumberFormatException out of this method.
            jsonArray.put(Long.parseLong(id));
        }
        return jsonArray;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DetectionIdGroup) {
            // A group with a null key equals only itself.
            if (key != null) {
                return key.equals(((DetectionIdGroup) obj).key);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Requires a non-null key.
        return 17 * 31 + key.hashCode();
    }

    public String getFirstId() {
        if (ids.size() != 0) {
            return ids.iterator().next();
        }
        return "";
    }
}
