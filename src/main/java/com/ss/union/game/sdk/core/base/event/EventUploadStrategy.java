/*
 * Uploads stored events. handle checks the network and the JSON header, reads up to 1000 events
 * newer than mLastEventId from EventDatabase, advances that id, and posts the events in chunks as
 * gzipped JSON. Each post's outcome arrives through a listener wrapped by wrapWithThreadSafety. An
 * IOException or a reply without the expected fields leads to a repost, while other failures and
 * exhausted retries delete the chunk unsent; a confirmed reply deletes it as sent. mLastEventId
 * only grows, so this instance never reads an event twice, even if its upload is pending or
 * failed.
 */
package com.ss.union.game.sdk.core.base.event;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EventUploadStrategy implements INetUploadStrategy {
    /**
     * Highest event id handed to an upload so far. It starts at 0, so the first query begins with
     * the lowest row id.
     */
    private volatile long mLastEventId = 0;

    /**
     * @param eventBatch 一次性获取的 eventBatch
     * @return 每次上报的数量分批
     */
    private List<List<EventRecord>> splitIntoBatches(EventBatch eventBatch) {
        List<EventRecord> records = eventBatch.getRecords();
        List<List<EventRecord>> allToUploadBatch = new ArrayList<>();
        // Cuts the records into consecutive chunks of at most MAX_SINGLE_UPLOAD_EVENT_SIZE; if
        // that size were 200, 450 records would give [0,200), [200,400) and [400,450). The chunks
        // are subList views of the batch's list, so that list must not be structurally changed
        // while they are in use.
        int start = 0;
        while (start < records.size()) {
            int end = Math.min(start + MAX_SINGLE_UPLOAD_EVENT_SIZE, records.size());
            List<EventRecord> subRecords = records.subList(start, end);
            allToUploadBatch.add(subRecords);
            start = end;
        }
        return allToUploadBatch;
    }

    private long[] collectEventIds(EventBatch eventBatch) {
        List<EventRecord> eventRecords = eventBatch.getRecords();
        long[] eventRecordIdArray = new long[eventRecords.size()];
        for (int i = 0; i < eventRecords.size(); i++) {
            EventRecord record = eventRecords.get(i);
            eventRecordIdArray[i] = record.getId();
        }
        return eventRecordIdArray;
    }

    @Override
    public int handle() {
        //网络不可用，直接返回
        if (!NetworkUtils.isNetworkAvailable()) {
            return RESULT_NO_NETWORK;
        }
        // The header is initialised lazily by the first call that finds it not ready. If init
        // fails, nothing is read from the database and the next handle call tries again.
        if (!EventJSONHeaders.getInstance().isInitSuccess()) {
            if (!EventJSONHeaders.getInstance().init()) {
                EventLogger.logError("eventJSONHeaders初始化失败：", null);
                return RESULT_HEADER_NOT_READY;
            }
        }
        //本地查询数据库获取数据
        EventBatch eventBatch = EventDatabase.getInstance().queryEvents(1000, mLastEventId);
        if (eventBatch.getCount() <= 0) {
            EventLogger.logInfo("历史事件为0，不上传，直接返回");
            return RESULT_NO_EVENT;
        }
        // Moved forward before any post is sent, so a later handle call skips these events
        // whatever the upload outcome.
        updateLastEventId(eventBatch);
        EventLogger.logInfo("发送事件数： " + eventBatch.getCount());
        //分批发送事件，单次最多发送 200 个

        for (List<EventRecord> records : splitIntoBatches(eventBatch)) {
            JSONArray eventArray = buildEventArray(records);
            uploadLogBatch(eventArray, records);
        }
        // Returned once the chunk posts are issued; it does not reflect their outcome, which is
        // handled in the listener callbacks.
        return RESULT_SEND_OK;
    }

    private void updateLastEventId(EventBatch eventBatch) {
        if (eventBatch == null) {
            return;
        }
        List<EventRecord> records = eventBatch.getRecords();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == null) {
                continue;
            }
            // Keeps the maximum id rather than the last one and skips null records.
            if (records.get(i).getId() > mLastEventId) {
                mLastEventId = records.get(i).getId();
            }
        }
    }

    private long[] toEventIdArray(List<EventRecord> records) {
        if (records == null) {
            return new long[]{};
        }
        long[] ids = new long[records.size()];
        for (int i = 0; i < records.size(); i++) {
            ids[i] = records.get(i).getId();
        }
        return ids;
    }

    public JSONArray buildEventArray(List<EventRecord> list) {
        JSONArray eventArray = new JSONArray();
        for (EventRecord record : list) {
            eventArray.put(record.getData());
        }
        return eventArray;
    }


    /**
     * 上传日志包，header, event
     */
    private void uploadLogBatch(JSONArray eventArray, List<EventRecord> records) {
        if (eventArray == null || eventArray.length() == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The envelope pairs the shared header with the events, and the reply must echo the
            // same magic_tag for onSuccess to count the post as accepted.
            jsonObject.put("magic_tag", "ss_app_log");
            jsonObject.put("header", EventJSONHeaders.getInstance().getJSONObject());
            jsonObject.put("event", eventArray);
            String body = jsonObject.toString();
            postWithRetry(APP_EVENT_LOG_URL, body, 0, records);
        } catch (Exception e) {
            EventLogger.logError("执行日志请求异常：", e);
        }

    }


    /**
     * 根据上传结果删除事件
     *
     * @param records 待删除的事件
     */
    private void deleteSentEvents(List<EventRecord> records, boolean isSend) {
        EventLogger.logInfo("准备删除事件,上传成功=" + isSend);
        // Called both after a confirmed upload and after giving up, so a chunk leaves the database
        // whether or not it was accepted.
        long[] eventRecordIdArray = toEventIdArray(records);
        int delEventCount = EventDatabase.getInstance().deleteEvents(eventRecordIdArray, isSend);
        if (delEventCount > 0) {
            EventLogger.logInfo("删除事件成功: " + delEventCount + "行");
        } else {
            EventLogger.logInfo("删除事件失败");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        for (EventRecord record : records) {
            stringBuilder.append(record.getName()).append("\n");
            // Every record in the chunk gets the same result flag, based on whether any row was
            // deleted.
            PageStater.notifyDeleteResult(delEventCount > 0, record.getName(), -1L);
        }

    }

    private void postWithRetry(final String url, final String body, final int retryCount, final List<EventRecord> records) {
        // retryCount starts at 0, so there is one first post plus up to MAX_UPLOAD_RETRY_TIMES
        // reposts. With a limit of 3, attempts with counts 0 to 3 are made and count 4 drops the
        // chunk.
        if (retryCount > MAX_UPLOAD_RETRY_TIMES) {
            deleteSentEvents(records, false);
            return;
        }
        // A timestamp query parameter is added on each attempt, so every retry carries a fresh
        // value while the body stays the same.
        HttpClient.post(url)
                .setCommonHeaderEnabled(true)
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addQueryParam("timestamp", "" + System.currentTimeMillis())
                .setCommonParamEnabled(false)
                .setGzip(true).setJsonBody(body).setJsonObjectListener(wrapWithThreadSafety(new RequestListener<JSONObject, PostRequest>() {
                    @Override
                    public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                        super.onFailure(request, response);
                        EventLogger.logError("发送日志失败: code=" + response.getErrorCode() + ",message=" + response.getMessage(), response.error);
                        // Only I/O errors are treated as transient and retried; any other error
                        // deletes the chunk at once.
                        if (response.error instanceof IOException) {
                            postWithRetry(url, body, retryCount + 1, records);
                        } else {
                            deleteSentEvents(records, false);
                        }
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        boolean result = false;
                        JSONObject jsonObject = response.data;
                        // An HTTP success alone is not enough: the reply must carry magic_tag
                        // "ss_app_log" and message "success", otherwise the same body is posted
                        // again.
                        if (jsonObject != null
                                && "ss_app_log".equals(jsonObject.optString("magic_tag"))
                                && "success".equals(jsonObject.optString("message"))
                        ) {
                            result = true;
                        }
                        if (result) {
                            EventLogger.logInfo("发送日志成功");
                            deleteSentEvents(records, true);
                        } else {
                            EventLogger.logInfo("发送日志失败：" + (response.data == null ? "empty" : response.data.toString()));
                            postWithRetry(url, body, retryCount + 1, records);
                        }
                    }
                }));
    }

    /**
     * Every callback of the returned listener first runs the base RequestListener handling. It
     * then passes the matching call on the inner listener to
     * TeaSafeThread.getInst().ensureTeaThreadLite as a Runnable, so the retry and delete logic
     * runs through that helper rather than directly in the network callback. With a null inner
     * listener, only the base handling runs.
     */
    private RequestListener<JSONObject, PostRequest> wrapWithThreadSafety(final RequestListener<JSONObject, PostRequest> listener) {
        return new RequestListener<JSONObject, PostRequest>() {
            @Override
            public void onStart(final PostRequest request) {
                super.onStart(request);
                if (listener != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(request);
                        }
                    });
                }
            }

            @Override
            public void onFinish(final PostRequest request) {
                super.onFinish(request);
                if (listener != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(request);
                        }
                    });
                }

            }

            @Override
            public void onSuccess(final PostRequest request, final NetworkResult<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (listener != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(request, response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final PostRequest request, final NetworkResult<JSONObject, PostRequest> response) {
                super.onFailure(request, response);
                if (listener != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(request, response);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final PostRequest request, final float fromProgress, final float toProgress, final float progress) {
                super.onProgress(request, fromProgress, toProgress, progress);
                if (listener != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(request, fromProgress, toProgress, progress);
                        }
                    });
                }
            }
        };
    }
}
