/*
 * Presents an OkPostBuilder from the network library as the app's PostRequest. Getters read
 * straight from the builder, and setters write into it and return this so calls can be chained.
 * The adapter itself holds no request state; the file maps are rebuilt from the builder on every
 * call. The as* methods call the builder's result methods without a callback and convert what they
 * return with client. The set*Listener methods instead register one of the callback classes, which
 * report back using self. The RequestBuilder-style overrides at the end only delegate to the named
 * setters, so both APIs change the same builder.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import okhttp3.MediaType;

import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.FilePart;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class PostAdapter extends PostRequest {
    /**
     * Converts library responses into NetworkResult objects and content-type values into
     * MediaType; the callbacks reach it as adapter.client.
     */
    final AdNetClient client;
    /**
     * Holds every parameter, header, body, flag and timeout, so each getter reflects the latest
     * write made through any setter.
     */
    final OkPostBuilder builder;

    // Request handed to listeners and results
    PostRequest self = this;

    PostAdapter(AdNetClient client, OkPostBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    /**
     * Query parameters added to the URL, kept apart from the form parameters that getStringParams
     * returns.
     */
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public Map<String, String> getStringParams() {
        return builder.param();
    }

    @Override
    public Map<String, FilePart> getFiles() {
        // Converts the builder's FileWrapper map into a new FilePart map on each call, so changes
        // to the returned map do not reach the builder.
        Map<String, FileWrapper> fileParam = builder.fileParam();
        Map<String, FilePart> rst = new HashMap<>();

        // A null or empty library map yields an empty HashMap, so callers never receive null.
        if (fileParam != null && !fileParam.isEmpty()) {
            Set<Map.Entry<String, FileWrapper>> entries = fileParam.entrySet();
            for (Map.Entry<String, FileWrapper> entry : entries) {
                // Entries with a null wrapper are dropped instead of becoming a FilePart without a
                // file.
                if (entry != null && entry.getValue() != null) {
                    FileWrapper fileWrapper = entry.getValue();
                    // For example {"avatar" -> wrapper(file f, name "a.png", contentType c, size
                    // 2048)} becomes {"avatar" -> FilePart(f, "a.png", client.parseMediaType(c),
                    // 2048)}.
                    rst.put(entry.getKey(), new FilePart(
                            fileWrapper.file,
                            fileWrapper.fileName,
                            client.parseMediaType(fileWrapper.contentType),
                            fileWrapper.fileSize
                    ));
                }
            }
        }

        return rst;
    }

    @Override
    public Map<String, List<FilePart>> getFileListParams() {
        // Same conversion as getFiles, but for keys that carry several files, read from fileParams
        // rather than fileParam.
        Map<String, List<FileWrapper>> fileListParam = builder.fileParams();
        Map<String, List<FilePart>> rst = new HashMap<>();

        if (fileListParam != null && !fileListParam.isEmpty()) {
            Set<Map.Entry<String, List<FileWrapper>>> entries = fileListParam.entrySet();
            for (Map.Entry<String, List<FileWrapper>> entry : entries) {
                // A key whose list is null is left out; a key whose list is empty still appears,
                // mapped to an empty list.
                if (entry != null && entry.getValue() != null) {
                    List<FilePart> el = new ArrayList<>();
                    List<FileWrapper> value = entry.getValue();
                    if (value.size() > 0) {
                        for (FileWrapper fileWrapper : value) {
                            // Null wrappers inside a list are skipped while order is kept, so [w1,
                            // null, w2] becomes two FileParts, w1's then w2's.
                            if (fileWrapper != null) {
                                el.add(new FilePart(
                                        fileWrapper.file,
                                        fileWrapper.fileName,
                                        client.parseMediaType(fileWrapper.contentType),
                                        fileWrapper.fileSize
                                ));
                            }
                        }
                    }

                    rst.put(entry.getKey(), el);
                }
            }
        }

        return rst;
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public byte[] getBytes() {
        return builder.upBytes();
    }

    @Override
    public String getStringBody() {
        return builder.upString();
    }

    @Override
    public File getFile() {
        return builder.upFile();
    }

    /**
     * Returns the JSON body text as the builder stores it; getJsonBody returns the same value.
     */
    public String getUpJson() {
        return builder.upJson();
    }

    @Override
    public boolean isGzipEnabled() {
        return builder.isEnableGzip();
    }

    @Override
    public boolean isMultipartForced() {
        return builder.isForceMultipart();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    /**
     * Each setter from here on writes into the builder and returns this, allowing chains such as
     * addIntPair("a", 1).setHeaderValue("h", "v").
     */
    public PostRequest setCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public PostRequest setCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public PostRequest addStringPair(String key, String value) {
        builder.param(key, value);
        return this;
    }

    /**
     * Each primitive goes to the builder's param overload for that type, so no conversion happens
     * in the adapter.
     */
    public PostRequest addIntPair(String key, int value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest addFloatPair(String key, float value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest addDoublePair(String key, double value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest addBooleanPair(String key, boolean value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest addLongPair(String key, long value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest addFilePair(String key, File file) {
        builder.param(key, file);
        return this;
    }

    public PostRequest addFilePairWithType(String key, File file, FilePart.ContentType type) {
        // A null type falls back to the untyped overload; otherwise the enum's toString() is
        // parsed with OkHttp's MediaType.parse.
        if (type != null) {
            builder.param(key, file, MediaType.parse(type.toString()));
        } else {
            builder.param(key, file);
        }

        return this;
    }

    public PostRequest addFileListPair(String key, List<File> files) {
        builder.param(key, files);
        return this;
    }

    public PostRequest setUpStringValue(String val) {
        builder.upString(val);
        return this;
    }

    public PostRequest setUpJson(String json) {
        builder.upJson(json);
        return this;
    }

    /**
     * The JSONObject and JSONArray forms go to the builder's matching upJson overloads, not
     * through setUpJson's String form.
     */
    public PostRequest setUpJsonObject(JSONObject json) {
        builder.upJson(json);
        return this;
    }

    public PostRequest setUpJsonArray(JSONArray json) {
        builder.upJson(json);
        return this;
    }

    public PostRequest setUpFile(File file) {
        builder.upFile(file);
        return this;
    }

    /**
     * Same null-type fallback as addFilePairWithType, applied to a string body.
     */
    public PostRequest setUpStringTyped(String val, FilePart.ContentType type) {
        if (type != null) {
            builder.upString(val, MediaType.parse(type.toString()));
        } else {
            builder.upString(val);
        }

        return this;
    }

    /**
     * Same null-type fallback, applied to a file body.
     */
    public PostRequest setUpFileTyped(File file, FilePart.ContentType type) {
        if (type != null) {
            builder.upFile(file, MediaType.parse(type.toString()));
        } else {
            builder.upFile(file);
        }

        return this;
    }

    public PostRequest setUpBytes(byte[] val) {
        builder.upBytes(val);
        return this;
    }

    /**
     * Same null-type fallback, applied to a byte-array body.
     */
    public PostRequest setUpBytesTyped(byte[] val, FilePart.ContentType type) {
        if (type != null) {
            builder.upBytes(val, MediaType.parse(type.toString()));
        } else {
            builder.upBytes(val);
        }

        return this;
    }

    public PostRequest setUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public PostRequest setUrlValue(String url) {
        builder.url(url);
        return this;
    }

    public PostRequest setHeaderValue(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public PostRequest setConnTimeout(int time) {
        // The value is passed unchanged to the builder; the read and write timeouts below work the
        // same way.
        builder.timeoutConnSecond(time);
        return this;
    }

    @Override
    public PostRequest setReadTimeout(int time) {
        builder.timeoutReadSecond(time);
        return this;
    }

    @Override
    public PostRequest setWriteTimeout(int time) {
        builder.timeoutWriteSecond(time);
        return this;
    }

    public PostRequest setGzipEnabled(boolean enable) {
        builder.enableGzip(enable);
        return this;
    }

    public PostRequest setMultipartEnabled(boolean enable) {
        builder.forceMultipart(enable);
        return this;
    }

    @Override
    public PostRequest setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    public PostRequest setTagValue(Object tag) {
        builder.tag(tag);
        return this;
    }

    /**
     * Fetches the result through the builder without a callback and wraps it with client.toResult,
     * using self as the request.
     */
    @Override
    public NetworkResult<String, PostRequest> asString() {
        return client.toResult(self, builder.string());
    }

    @Override
    public NetworkResult<JSONObject, PostRequest> asJsonObject() {
        return client.toResult(self, builder.json());
    }

    @Override
    public NetworkResult<JSONArray, PostRequest> asJsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    /**
     * The raw-response path uses toRawResult instead of toResult, as ResponseCallback does for
     * asynchronous calls.
     */
    @Override
    public NetworkResult<ResponseWrapper, PostRequest> asResponse() {
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void setStringListener(RequestListener<String, PostRequest> l) {
        // Each listener setter wraps the listener in a new callback bound to this adapter and
        // registers it on the builder; that callback passes self to every listener method.
        builder.string(new PostStringCallback(this, l));
    }

    @Override
    public void setJsonListener(RequestListener<JSONObject, PostRequest> l) {
        // setJsonObjectListener also registers on builder.json, but its PostJsonCallback builds
        // results itself; this JsonResultCallback leaves success and failure to
        // client.notifyJsonResult and notifyJsonFailure.
        builder.json(new JsonResultCallback(this, l));
    }

    @Override
    public void setJsonObjectListener(RequestListener<JSONObject, PostRequest> l) {
        builder.json(new PostJsonCallback(this, l));
    }

    @Override
    public void setJsonArrayListener(RequestListener<JSONArray, PostRequest> l) {
        builder.jsonArray(new PostJsonArrayCallback(this, l));
    }

    @Override
    public void setResponseListener(RequestListener<ResponseWrapper, PostRequest> l) {
        builder.response(new ResponseCallback(this, l));
    }


    /**
     * The RequestBuilder and BodyRequestBuilder methods below only forward to the setters and
     * getters above, so the builder sees the same change whichever API the caller uses.
     */
    @Override
    public PostRequest setUrl(String url) {
        return setUrlValue(url);
    }

    @Override
    public PostRequest setTag(Object tag) {
        return setTagValue(tag);
    }

    @Override
    public PostRequest setCommonHeaderEnabled(boolean enable) {
        return setCommonHeader(enable);
    }

    @Override
    public PostRequest setCommonParamEnabled(boolean enable) {
        return setCommonParam(enable);
    }

    @Override
    public PostRequest addHeader(String key, String value) {
        return setHeaderValue(key, value);
    }

    @Override
    public PostRequest addQueryParam(String key, String value) {
        return setUrlParam(key, value);
    }

    @Override
    public PostRequest addParam(String key, String value) {
        return addStringPair(key, value);
    }

    @Override
    public PostRequest addIntParam(String key, int value) {
        return addIntPair(key, value);
    }

    @Override
    public PostRequest addLongParam(String key, long value) {
        return addLongPair(key, value);
    }

    @Override
    public PostRequest addFloatParam(String key, float value) {
        return addFloatPair(key, value);
    }

    @Override
    public PostRequest addDoubleParam(String key, double value) {
        return addDoublePair(key, value);
    }

    @Override
    public PostRequest addBooleanParam(String key, boolean value) {
        return addBooleanPair(key, value);
    }

    @Override
    public PostRequest addFileParam(String key, File file) {
        return addFilePair(key, file);
    }

    @Override
    public PostRequest addFileParam(String key, File file, FilePart.ContentType type) {
        return addFilePairWithType(key, file, type);
    }

    @Override
    public PostRequest addFileListParam(String key, List<File> files) {
        return addFileListPair(key, files);
    }

    @Override
    public PostRequest setGzip(boolean enable) {
        return setGzipEnabled(enable);
    }

    @Override
    public PostRequest setMultipartForced(boolean force) {
        return setMultipartEnabled(force);
    }

    @Override
    public PostRequest setFile(File file) {
        return setUpFile(file);
    }

    @Override
    public PostRequest setFile(File file, FilePart.ContentType type) {
        return setUpFileTyped(file, type);
    }

    @Override
    public PostRequest setStringBody(String body) {
        return setUpStringValue(body);
    }

    @Override
    public PostRequest setJsonBody(String json) {
        return setUpJson(json);
    }

    @Override
    public PostRequest setStringBody(String body, FilePart.ContentType type) {
        return setUpStringTyped(body, type);
    }

    @Override
    public PostRequest setJsonBody(JSONObject json) {
        return setUpJsonObject(json);
    }

    @Override
    public PostRequest setJsonArrayBody(JSONArray json) {
        return setUpJsonArray(json);
    }

    @Override
    public PostRequest setBytesBody(byte[] bytes) {
        return setUpBytes(bytes);
    }

    @Override
    public PostRequest setBytesBody(byte[] bytes, FilePart.ContentType type) {
        return setUpBytesTyped(bytes, type);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the URL query parameters, the same map as getUrlParams; form parameters come
        // from getStringParams.
        return builder.urlParam();
    }

    @Override
    public String getJsonBody() {
        return builder.upJson();
    }
}
