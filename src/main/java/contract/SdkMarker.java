/*
 * Empty marker interface with no methods for implementers to provide.
 */
package contract;

public interface SdkMarker {

}
