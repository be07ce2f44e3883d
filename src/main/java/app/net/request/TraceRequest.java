/*
 * Abstract TRACE builder; only the method name is fixed here.
 */
package app.net.request;

public abstract class TraceRequest implements BodylessRequestBuilder<TraceRequest> {

    @Override
    public String getMethod() {
        return "TRACE";
    }
}
