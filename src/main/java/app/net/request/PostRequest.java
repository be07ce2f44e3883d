package app.net.request;

/**
 * Builder that can carry a body; its method name is POST.
 */
public abstract class PostRequest implements BodyRequestBuilder<PostRequest> {

    @Override
    public String getMethod() {
        return "POST";
    }

}
