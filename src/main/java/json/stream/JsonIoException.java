package json.stream;

import java.io.IOException;

/**
 * Note that this error is a subclass of {@link
 * java.io.IOException}, so is checked and generally must be caught.
 */
public final class JsonIoException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Message-only form; the cause stays unset unless initCause is called later.
     */
    public JsonIoException(String message) {
        super(message);
    }

    public JsonIoException(String message, Throwable cause) {
        // The cause is attached through initCause, which may be called only once per instance.
        super(message);
        initCause(cause);
    }

    public JsonIoException(Throwable cause) {
        initCause(cause);
    }
}
