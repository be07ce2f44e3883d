/*
 * Main-thread configuration callback. Options accepts a nullable web URL but stores nothing.
 */
package contract;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Listener {
    @MainThread
    void onConfigured(@NonNull Options options);

    final class Options {
        public Options(@Nullable String webUrl) {
        }
    }
}
