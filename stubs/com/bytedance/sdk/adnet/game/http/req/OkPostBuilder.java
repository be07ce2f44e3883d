// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: a POST with form, multipart, text, JSON, bytes or file body.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The body is the first one set of: JSON, string, bytes, file; else multipart when files were
 * added or multipart is forced; else a form of the params. With gzip on, the body is gzipped and
 * sent with Content-Encoding: gzip.
 */
public class OkPostBuilder extends NetBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileWrapper> fileParams = new LinkedHashMap<>();
    private final Map<String, List<FileWrapper>> fileListParams = new LinkedHashMap<>();
    private String upJson;
    private String upString;
    private MediaType upStringType;
    private byte[] upBytes;
    private MediaType upBytesType;
    private File upFile;
    private MediaType upFileType;
    private boolean enableGzip;
    private boolean forceMultipart;

    @Override
    protected String method() {
        return "POST";
    }

    public OkPostBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkPostBuilder param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, long value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, float value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, double value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, boolean value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, File file) {
        return param(key, file, guess(file));
    }

    public OkPostBuilder param(String key, File file, MediaType type) {
        fileParams.put(key, new FileWrapper(file, type));
        return this;
    }

    public OkPostBuilder param(String key, List<File> files) {
        List<FileWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            wrappers.add(new FileWrapper(file, guess(file)));
        }
        fileListParams.put(key, wrappers);
        return this;
    }

    public Map<String, String> param() {
        return params;
    }

    public Map<String, FileWrapper> fileParam() {
        return fileParams;
    }

    public Map<String, List<FileWrapper>> fileParams() {
        return fileListParams;
    }

    public OkPostBuilder upString(String body) {
        return upString(body, null);
    }

    public OkPostBuilder upString(String body, MediaType type) {
        upString = body;
        upStringType = type;
        return this;
    }

    public String upString() {
        return upString;
    }

    public OkPostBuilder upJson(String json) {
        upJson = json;
        return this;
    }

    public OkPostBuilder upJson(JSONObject json) {
        return upJson(json == null ? null : json.toString());
    }

    public OkPostBuilder upJson(JSONArray json) {
        return upJson(json == null ? null : json.toString());
    }

    public String upJson() {
        return upJson;
    }

    public OkPostBuilder upFile(File file) {
        return upFile(file, null);
    }

    public OkPostBuilder upFile(File file, MediaType type) {
        upFile = file;
        upFileType = type;
        return this;
    }

    public File upFile() {
        return upFile;
    }

    public OkPostBuilder upBytes(byte[] bytes) {
        return upBytes(bytes, null);
    }

    public OkPostBuilder upBytes(byte[] bytes, MediaType type) {
        upBytes = bytes;
        upBytesType = type;
        return this;
    }

    public byte[] upBytes() {
        return upBytes;
    }

    public OkPostBuilder enableGzip(boolean enable) {
        enableGzip = enable;
        return this;
    }

    public boolean isEnableGzip() {
        return enableGzip;
    }

    public OkPostBuilder forceMultipart(boolean force) {
        forceMultipart = force;
        return this;
    }

    public boolean isForceMultipart() {
        return forceMultipart;
    }

    @Override
    protected boolean gzip() {
        return enableGzip;
    }

    @Override
    protected RequestBody body() throws IOException {
        RequestBody body;
        if (upJson != null) {
            body = RequestBody.create(JSON, upJson);
        } else if (upString != null) {
            body = RequestBody.create(upStringType != null ? upStringType : TEXT, upString);
        } else if (upBytes != null) {
            body = RequestBody.create(upBytesType != null ? upBytesType : OCTET_STREAM, upBytes);
        } else if (upFile != null) {
            body = RequestBody.create(upFileType != null ? upFileType : guess(upFile), upFile);
        } else if (forceMultipart || !fileParams.isEmpty() || !fileListParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                addFile(multipart, entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List<FileWrapper>> entry : fileListParams.entrySet()) {
                for (FileWrapper file : entry.getValue()) {
                    addFile(multipart, entry.getKey(), file);
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        if (!enableGzip) {
            return body;
        }
        Buffer gzipped = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(gzipped));
        body.writeTo(sink);
        sink.close();
        return RequestBody.create(body.contentType(), gzipped.readByteString());
    }

    private static void addFile(MultipartBody.Builder multipart, String key, FileWrapper file) {
        multipart.addFormDataPart(key, file.fileName, RequestBody.create(file.contentType, file.file));
    }

    private static MediaType guess(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? MediaType.parse(type) : OCTET_STREAM;
    }
}
