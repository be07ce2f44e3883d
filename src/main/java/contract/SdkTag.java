/*
 * Empty interface with no methods, usable only as a type tag.
 */
package contract;

public interface SdkTag {

}
