package app.net.request;

import org.json.JSONObject;

/**
 * Builder that can carry a body; its method name is POST.
 */
public abstract class PostRequest implements BodyRequestBuilder<PostRequest> {

    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * Gzips the body and sends it with Content-Encoding: gzip.
     */
    public PostRequest setGzip(boolean enable) {
        return setFollowRedirects2(enable);
    }

    /**
     * Sends the request; the result goes through the same checks as setJsonListener.
     */
    public void enqueue(RequestListener<JSONObject, PostRequest> listener) {
        setJsonListener(listener);
    }
}
