/*
 * Public entry point for recording events. init installs the upload strategy, runs initialization,
 * installs the exception-guarded looper on the worker thread and starts the periodic timer with a
 * 5-second first delay. Each onEvent overload captures the time on the caller's thread, then
 * builds the JSON on the worker thread. The Map and Bundle forms keep only simple values and nest
 * them as a JSON string under event_value. The JSONObject form nests a copy the same way. V1
 * builds a flat object with label, type and codes. Every path ends by wrapping the object in an
 * EventRecord and handing it to EventUploader. Storage and request results are relayed to a
 * registered callback on the main thread.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面统计.
 */
public class PageStater {
    /**
     * Ten days: 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, which fits in an int, so the int
     * arithmetic does not overflow before widening.
     */
    static final long EXPIRE_DURATION_MS = 10 * 24 * 60 * 60 * 1000;
    /**
     * 事件日志异步落盘请求回调
     */
    private volatile static EventRequestTraceCallback traceCallback = null;


    /**
     * Replaced by init with whatever the config holds, including null.
     */
    private static INetUploadStrategy uploadStrategy = new EventUploadStrategy();
    //主线程Handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 触发即时落盘
     */
    public static void eagerFlush() {
        // Runs flush on the worker thread, so the batch swap, the database insert and the upload
        // happen off the caller's thread.
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                EventUploader.flush();
            }
        });
    }

    /**
     * The strategy is assigned before the timer starts, so the first periodic run, 5 seconds
     * later, sees the configured one.
     */
    public static void init(Context context, InitConfig initConfig) {
        if (null == initConfig) {
            initConfig = new InitConfig();
        }

        // If InitConfig leaves uploadStrategy null, the periodic task and uploadPending silently
        // skip the upload.
        uploadStrategy = initConfig.uploadStrategy;

        EventInitializer.initialize(context);

        // Posts the guarded loop onto the worker thread; from then on a Throwable from a queued
        // task is logged and the thread keeps processing.
        TeaSafeThread.getInst().install(new TeaSafeThread.ExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable throwable) {
                EventLogger.logWarning("catchEventException", throwable);
            }
        });
        // The first periodic run comes after 5 seconds instead of the usual 60.
        EventUploader.startTimer(5);
    }

    /**
     * The timestamp is taken at call time, so the event time reflects when it was reported, not
     * when the worker got to it. An empty name is dropped only on the worker thread.
     */
    public static void onEvent(final String eventName, final Map<String, String> properties) {
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(eventName)) {
                    return;
                }
                JSONObject eventValue = new JSONObject();

                if (properties != null) {
                    for (Map.Entry<String, String> entry : properties.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // With a String map, every non-null value passes this check. Null values
                        // are logged and dropped, so {a=1, b=null} yields event_value text holding
                        // only a.
                        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                            try {
                                eventValue.put(key, value);
                            } catch (Exception e) {
                                EventLogger.logError("事件参数解析失败", e);
                            }
                        } else {
                            EventLogger.logWarning("丢失事件参数: key=" + key + ",value=" + value, null);
                        }
                    }
                }


                JSONObject eventObject = new JSONObject();

                try {
                    // event_value holds JSON text, not a nested object. The reserved timestamp is
                    // later taken out by EventRecord and used as the event time.
                    eventObject.put("event_value", eventValue.toString());
                    eventObject.put("reserved_field_time_stamp", timestamp);
                } catch (Exception e) {
                    EventLogger.logError("事件参数解析失败", e);
                }

                EventUploader.enqueue(new EventRecord(eventName, eventObject));
            }
        });
    }

    /**
     * 注册日志请求回调
     */
    public static void registerLogRequestCallback(EventRequestTraceCallback callback) {
        PageStater.traceCallback = callback;
    }

    /**
     * Makes a top-level copy from the original's key list, so later changes to the caller's
     * top-level keys do not reach the event. If the copy throws, the original itself is returned
     * and shared.
     */
    private static JSONObject copyJsonObject(JSONObject original) {
        if (null == original) {
            return null;
        }
        List<String> keys = new LinkedList<>();
        Iterator<String> iterator = original.keys();
        if (null == iterator) {
            return null;
        }
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        JSONObject copy = null;
        try {
            copy = new JSONObject(original, keys.toArray(new String[0]));
        } catch (Exception e) {
            copy = original;
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Unlike the other paths, the caller's object is used as the payload itself, without nesting,
     * and gets the timestamp added on the worker thread. With null data there is no timestamp key,
     * so EventRecord falls back to the time of its own construction.
     */
    private static void enqueueEvent(String eventName, JSONObject data) {
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            public void run() {
                if (null != data) {
                    try {
                        data.put("reserved_field_time_stamp", timestamp);
                    } catch (Exception e) {
                    }
                }
                EventUploader.enqueue(new EventRecord(eventName, data));
            }
        });
    }

    /**
     * Builds the flat V1 layout; every shorter overload passes errorCode 0, eventValue 0, an empty
     * logId and no extra.
     */
    public static class V1 {
        public static void onEvent(final String label, final String type) {
            onEvent(label, type, null, 0, 0, "", null);
        }

        public static void onEvent(final String label, final String type, final String value) {
            onEvent(label, type, value, 0, 0, "", null);
        }

        public static void onEvent(final String label, final String type, final String value, final int errorCode) {
            onEvent(label, type, value, errorCode, 0, "", null);
        }

        public static void onEvent(final String label, final String type, final String value, final int errorCode, final long eventValue) {
            onEvent(label, type, value, errorCode, eventValue, "", null);
        }

        public static void onEvent(final String label, final String type, final String value, final int errorCode, final long eventValue, final String logId) {
            onEvent(label, type, value, errorCode, eventValue, logId, null);
        }

        /**
         * 事件日志记录
         *
         * @param label      必填 标签
         * @param type       类型
         * @param value      可选 事件 JSON 内容
         * @param errorCode  错误码，为 0 时不记录
         * @param eventValue 可选 事件数值
         * @param logId      可选 服务请求 logId
         * @param extra      自定义扩展信息
         */
        public static void onEvent(final String label, final String type, final String value, final int errorCode, final long eventValue, final String logId, Map<String, Object> extra) {
            // Returns on the caller's thread before any work is queued, so an event without a
            // label is dropped silently.
            if (TextUtils.isEmpty(label)) {
                return;
            }
            final JSONObject eventObject = new JSONObject();
            try {
                // Always written, so addCommonFields keeps this number and does not replace it
                // with 0.
                eventObject.put("value", eventValue);
                if (!TextUtils.isEmpty(type)) {
                    eventObject.put("event_type_value", type);
                }
                if (errorCode != 0) {
                    eventObject.put("error_code", errorCode);
                }
                if (!TextUtils.isEmpty(logId)) {
                    eventObject.put("logid", logId);
                }
                if (!TextUtils.isEmpty(value)) {
                    eventObject.put("event_value", value);
                }
                if (!TextUtils.isEmpty(label)) {
                    eventObject.put("label", label);
                }
                // Entries with an empty key or a null value are skipped. Extra keys are written
                // last, so they can overwrite value, label or any field set above.
                if (null != extra && !extra.isEmpty()) {
                    Iterator iterator = extra.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        Object val = entry.getValue();
                        if (TextUtils.isEmpty(key) || null == val) {
                            continue;
                        }
                        eventObject.put(key, val);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                EventLogger.logWarning("onEvent fail", e);
            }
            // The type, not the label, becomes the record's name.
            enqueueEvent(type, eventObject);
        }
    }

    /**
     * The copy is taken on the caller's thread before queueing; the name check only runs later, on
     * the worker thread.
     */
    public static void onEvent(String eventName, JSONObject data) {
        final JSONObject copy = copyJsonObject(data);
        final long occurTime = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            public void run() {
                if (StringUtils.isEmpty(eventName))
                    return;

                JSONObject eventValue = copy != null ? copy : new JSONObject();
                JSONObject eventObject = new JSONObject();

                try {

                    eventObject.put("event_value", eventValue.toString());
                    eventObject.put("reserved_field_time_stamp", occurTime);

                } catch (Exception e) {
                    EventLogger.logError("事件参数解析失败", e);
                }

                EventUploader.enqueue(new EventRecord(eventName, eventObject));
            }
        });
    }

    /**
     * The Bundle is read on the worker thread after this call returns, unlike the JSONObject form,
     * which copies first. Values other than strings, numbers and booleans, such as arrays, are
     * logged and dropped.
     */
    public static void onEvent(final String eventName, final Bundle data) {
        final long occurTime = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(eventName)) {
                    return;
                }
                JSONObject eventValue = new JSONObject();

                if (data != null) {
                    for (String key : data.keySet()) {
                        Object value = data.get(key);
                        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                            try {
                                eventValue.put(key, value);
                            } catch (Exception e) {
                                EventLogger.logError("事件参数解析失败", e);
                            }
                        } else {
                            EventLogger.logWarning("丢失事件参数: key=" + key + ",value=" + value, null);
                        }
                    }
                }

                JSONObject eventObject = new JSONObject();

                try {
                    eventObject.put("event_value", eventValue.toString());
                    eventObject.put("reserved_field_time_stamp", occurTime);
                } catch (Exception e) {
                    EventLogger.logError("事件参数解析失败", e);
                }

                EventUploader.enqueue(new EventRecord(eventName, eventObject));
            }
        });
    }

    static INetUploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    /**
     * The callback field is read when the task runs on the main thread, so a callback registered
     * after the post still receives the result.
     */
    static void notifyInsertResult(final boolean success, final String eventName, final long rowId) {
        runOnMainThread(new Runnable() {
            public void run() {
                EventRequestTraceCallback callback = traceCallback;
                if (null != callback) {
                    callback.onEventInsertResult(success, eventName, rowId);
                }
            }
        });
    }

    static void notifyDeleteResult(final boolean success, final String eventName, final long rowId) {
        runOnMainThread(new Runnable() {
            public void run() {
                EventRequestTraceCallback callback = traceCallback;
                if (null != callback) {
                    callback.onEventDeleteResult(success, eventName, rowId);
                }
            }
        });
    }

    /**
     * The id list is passed to the callback as given.
     */
    static void notifyLogRequestResult(final boolean success, final List<Long> eventIdList) {
        runOnMainThread(new Runnable() {
            public void run() {
                EventRequestTraceCallback callback = traceCallback;
                if (null != callback) {
                    callback.onLogRequestResult(success, eventIdList);
                }
            }
        });
    }

    /**
     * 确保线程运行在主线程
     */
    private static void runOnMainThread(Runnable r) {
        if (null == r) {
            return;
        }
        // Runs inline when already on the main thread; otherwise it is posted and runs after work
        // already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * 事件日志异步落盘请求以及即时删除回调
     */
    public interface EventRequestTraceCallback {
        /**
         * 请求日志有效事件完成
         *
         * @param success 是否成功
         * @param ids     本次请求的事件ID集合
         */
        void onLogRequestResult(boolean success, List<Long> ids);

        /**
         * 批量清理过期事件
         *
         * @param ids 事件ID集合
         */
        void onEventExpired(List<Long> ids);

        /**
         * 事件落盘结果
         */
        void onEventInsertResult(boolean insertOk, String appLogId, long count);

        /**
         * 事件删除结果
         *
         * @param deleteOk 是否删除成功
         * @param appLogId 事件标识
         * @param deleteId 事件 ID
         */
        void onEventDeleteResult(boolean deleteOk, String appLogId, long deleteId);

        /**
         * 丢弃事件
         */
        void onEventDiscard(int count);
    }
}
