/*
 * Declares the fluent builder contract for requests that carry a body: typed form parameters,
 * single files or file lists as multipart parts, and raw string, JSON, byte or file bodies, plus
 * gzip and forced-multipart switches. Each setter returns T, the concrete builder type, so calls
 * chain without casts, and the getters expose what was set.
 */
package app.net.request;

import app.net.response.FilePart.ContentType;
import app.net.response.FilePart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface BodyRequestBuilder<T extends BodyRequestBuilder> extends RequestBuilder<T> {

    public T addIntParam(String key, int value);

    public T addLongParam(String key, long value);

    public T addFloatParam(String key, float value);

    public T addDoubleParam(String key, double value);

    public T addBooleanParam(String key, boolean value);

    public T addParam(String key, String value);

    public Map<String, String> getStringParams();

    /**
     * partName names the multipart part; getFiles keeps one FilePart per name, while
     * addFileListParam keeps a list of parts per name in getFileListParams.
     */
    public T addFileParam(String partName, File file);

    public T addFileParam(String partName, File file, ContentType contentType);

    public T addFileListParam(String partName, List<File> files);

    public Map<String, FilePart> getFiles();

    public Map<String, List<FilePart>> getFileListParams();

    /**
     * Gzips the body and sends it with Content-Encoding: gzip.
     */
    public T setGzip(boolean enable);

    public T setMultipartForced(boolean force);

    public boolean isMultipartForced();

    public boolean isGzipEnabled();

    public T setFile(File file);

    public T setFile(File file, ContentType contentType);

    public File getFile();

    public T setStringBody(String body);

    public T setJsonBody(String json);

    public T setStringBody(String body, ContentType contentType);

    public String getStringBody();

    public T setJsonBody(JSONObject body);

    public T setJsonArrayBody(JSONArray body);

    public T setBytesBody(byte[] body);

    public T setBytesBody(byte[] body, ContentType contentType);

    public byte[] getBytes();

    public String getJsonBody();
}
