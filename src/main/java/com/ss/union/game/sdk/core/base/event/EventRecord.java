/*
 * Builds one event's JSON payload, either fresh from a name and optional data or rebuilt from a
 * stored row id, timestamp, name and JSON text. A fresh record takes its time from a reserved
 * timestamp key in the data when present, otherwise the current time. It then writes the name, a
 * formatted datetime, the caller's keys and a set of common fields (category, tag, network type,
 * and default label and value) into a new object. A rebuilt record keeps its stored JSON as
 * parsed, with no common fields added.
 */
package com.ss.union.game.sdk.core.base.event;

import android.text.TextUtils;

import app.common.util.DateTimeUtils;
import app.common.util.NetworkUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event record.
 */
class EventRecord {

    private final String name;
    private final JSONObject data;
    /**
     * Row id -1 means the record has not been stored yet; the protected constructor carries the
     * stored id.
     */
    private final long rowId;
    private final long timestampMs;

    public EventRecord(String name, JSONObject data) {
        this.name = name;

        //获取采样点时间戳
        long timestamp = System.currentTimeMillis();
        // Example: data with reserved_field_time_stamp 1000 gives timestampMs 1000. If reading it
        // fails, the warning is logged and the current time is kept.
        if (data != null && data.has("reserved_field_time_stamp")) {
            try {
                timestamp = data.getLong("reserved_field_time_stamp");
            } catch (Throwable e) {
                EventLogger.logWarning("获取事件时间戳失败", e);
            }
            // Removed even when reading failed, so the key never reaches the payload; this changes
            // the caller's own object.
            data.remove("reserved_field_time_stamp");
        }

        // Must be set before buildData runs, because buildData formats timestampMs into the
        // datetime field.
        this.timestampMs = timestamp;
        this.data = buildData(name, data);
        this.rowId = -1;
    }
    protected EventRecord(long rowId,long timestampMs, String name, String data) {
        this.rowId = rowId;
        this.timestampMs = timestampMs;
        this.name = name;
        JSONObject jsonData;
        // Null, empty or unparsable text yields an empty object; a parse error is only printed.
        if (TextUtils.isEmpty(data)) {
            jsonData = new JSONObject();
        } else {
            try {
                jsonData = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonData = new JSONObject();
            }
        }
        this.data = jsonData;
    }


    /**
     * Caller keys are copied after the name and datetime, so a caller key named event_type_value
     * or datetime overwrites them. A JSONException stops the copy partway, but the common fields
     * are still added.
     */
    private JSONObject buildData(String name, JSONObject eventValue) {
        // convert event time
        String formatTime = DateTimeUtils.formatMillis(timestampMs, "yyyy-MM-dd HH:mm:ss");

        JSONObject eventObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) {
                eventObject.put("event_type_value", name);
            }
            eventObject.put("datetime", formatTime);

            if (null != eventValue) {
                Iterator iterator = eventValue.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    eventObject.put(key, eventValue.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonFields(eventObject);
        return eventObject;
    }

    public String getName() {
        return name;
    }

    public String getDataString() {
        return data.toString();
    }

    public long getTimestamp() {
        return timestampMs;
    }
    public long getRowId() {
        return rowId;
    }

    public long getId() {
        return getRowId();
    }

    /**
     * Label is set only when absent or empty. Value is set to 0 when optInt gives
     * Integer.MIN_VALUE, which happens when the key is missing, not numeric, or holds exactly that
     * number; a value of 5 stays 5.
     */
    private void addCommonFields(JSONObject data) {
        try {
            data.put("category", "umeng");
            data.put("tag", "Light_GAME");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //network type
        try {
            // The network type is added only when info is available; any exception here is
            // ignored, so the event is kept without it.
            NetworkUtils.NetworkInfo info = NetworkUtils.getInfo();
            if (null != info) {
                data.put("nt", info.getType());
            }
        } catch (Exception ignore) {
        }

        //label
        if (TextUtils.isEmpty(data.optString("label"))) {
            try {
                data.put("label", "lg_sdk_label");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //value
        if (data.optInt("value", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            try {
                data.put("value", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject getData() {
        return data;
    }
}
