/*
 * Abstract GET builder; only the method name is fixed here.
 */
package app.net.request;

public abstract class GetRequest implements BodylessRequestBuilder<GetRequest> {

    @Override
    public String getMethod() {
        return "GET";
    }
}
