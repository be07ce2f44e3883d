package contract;

import androidx.annotation.d_2;
import androidx.annotation.f0;
import androidx.annotation.g0;

/**
 * Notified once options are configured.
 */
public interface Listener {
    @d_2
    void onConfigured(@f0 Options options);

    /**
     * The constructor keeps no state, so the webUrl argument is dropped.
     */
    final class Options {
        public Options(@g0 String webUrl) {
        }
    }
}
