/*
 * Marker interface for builders of requests that send no body.
 */
package app.net.request;

public interface BodylessRequestBuilder<T extends BodylessRequestBuilder> extends RequestBuilder<T> {
}
