/*
 * Sends one event per HTTP request right away and does not require the device ids. onEvent passes
 * to reportEvent, which builds the event JSON and wraps it in a one-record EventBatch. sendPayload
 * then adds the magic tag and the shared header, and postJson POSTs it gzipped. The optional
 * callback reports whether the server acknowledged the upload. Header init is attempted but its
 * result is ignored, so events still go out when did or iid are missing.
 */
package com.ss.union.game.sdk.core.base.event;

import android.text.TextUtils;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;

import java.util.Map;

import org.json.JSONObject;

public class NoneDidUploadStrategy implements INetUploadStrategy {

    private static NoneDidUploadStrategy INSTANCE = new NoneDidUploadStrategy();

    public interface SendLogCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * An empty label drops the event silently, without a callback. JSON errors are swallowed, so a
     * partly filled object is still sent. datas entries with empty keys or null values are
     * skipped, and the rest can overwrite fixed keys such as "label".
     */
    private void reportEvent(String label, String eventType, String eventValue, int errorCode, long ext_value, String logId, Map<String, Object> datas, SendLogCallback callback) {
        if (TextUtils.isEmpty(label)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("value", ext_value);
            if (!TextUtils.isEmpty(eventType))
                jsonObject.put("event_type_value", eventType);
            // A zero error code and empty strings are left out, while "value" is always present, 0
            // when called through onEvent.
            if (errorCode != 0) jsonObject.put("error_code", errorCode);
            if (!TextUtils.isEmpty(logId)) jsonObject.put("logid", logId);
            if (!TextUtils.isEmpty(eventValue)) jsonObject.put("event_value", eventValue);
            if (!TextUtils.isEmpty(label)) jsonObject.put("label", label);
            if (datas != null && !datas.isEmpty()) {
                for (Map.Entry<String, Object> entry : datas.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (TextUtils.isEmpty(key) || value == null) {
                        continue;
                    }
                    jsonObject.put(key, value);
                }
            }

        } catch (Throwable e) {
        }


        EventRecord eventRecord = new EventRecord(eventType, jsonObject);

        EventBatch eventsBatch = new EventBatch(eventRecord);
        sendPayload(eventsBatch, callback);
    }

    public static NoneDidUploadStrategy getInstance() {
        return INSTANCE;
    }

    public void onEvent(String label, String eventType) {
        onEvent(label, eventType, null);
    }

    public void onEvent(String label, String eventType, SendLogCallback callback) {
        reportEvent(label, eventType, null, 0, 0, null, null, callback);
    }

    private void sendPayload(EventBatch eventsBatch, SendLogCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_MAGIC, "ss_app_log");
            // Header init is retried on each send until it succeeds; its return value is not
            // checked, so the header may lack did or iid.
            if (!EventJSONHeaders.getInstance().isInitSuccess()) {
                EventJSONHeaders.getInstance().init();
            }
            jsonObject.put(KEY_HEADER, EventJSONHeaders.getInstance().getJSONObject());
            jsonObject.put(KEY_EVENT, eventsBatch.toJsonArray());
            // The current time in milliseconds is appended as a query parameter on every request.
            postJson(APP_EVENT_LOG_URL + "?timestamp=" + System.currentTimeMillis(), jsonObject.toString(), callback);
        } catch (Throwable e) {
             // Any exception while building the payload is reported through onFailure; the
             // callback may be null.
             if(callback!=null) callback.onFailure();
        }
    }

    private void postJson(String url, String json, SendLogCallback callback) {
        // The body is gzipped and sent as JSON; common headers are enabled but common parameters
        // are not.
        PostRequest postRequest = HttpClient.post(url).setCommonHeaderEnabled(true).addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .setCommonParamEnabled(false)
                .setGzip(true)
                .setJsonBody(json);
        postRequest.setJsonObjectListener(new RequestListener<JSONObject, PostRequest>() {
            @Override
            public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                super.onFailure(request, response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                JSONObject jsonObject = response.data;

                // Success needs both the echoed magic_tag "ss_app_log" and message "success"; a
                // delivered response with any other body or no body still counts as a failure.
                boolean isSuccess = jsonObject != null && "ss_app_log".equals(jsonObject.optString("magic_tag")) && "success".equals(jsonObject.optString("message"));
                if (isSuccess) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    @Override
    public int handle() {
        return -1;
    }
}
