/*
 * Contract for a provider entry that exposes a name and a value as strings.
 */
package contract;

public interface ProviderInfo {
    String getName();

    String getValue();
}
