/*
 * Abstract HEAD builder; only the method name is fixed here.
 */
package app.net.request;

public abstract class HeadRequest implements BodylessRequestBuilder<HeadRequest> {

    @Override
    public String getMethod() {
        return "HEAD";
    }
}
