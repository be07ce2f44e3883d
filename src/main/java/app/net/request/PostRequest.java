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
     * Sends the request; the result goes through the same checks as setJsonListener.
     */
    public void enqueue(RequestListener<JSONObject, PostRequest> listener) {
        setJsonListener(listener);
    }
}
