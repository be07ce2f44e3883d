/*
 * Wraps an OkHttp Response so callers can read its body as a stream and close it later.
 */
package app.net.response;

import okhttp3.Response;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResponseWrapper {

    private Response response;

    public ResponseWrapper(Response r) {
        response = r;
    }

    public InputStream getStream() {
        InputStream inputStream = response.body().byteStream();

        final String contentEncording = response.header("Content-Encoding");
        if (contentEncording != null && "gzip".equalsIgnoreCase(contentEncording)) {
            // Wraps only once; if the GZIPInputStream constructor throws, for example on a missing
            // gzip header, the raw stream is returned instead.
            if (!(inputStream instanceof GZIPInputStream)) {
                try {
                    inputStream = new GZIPInputStream(inputStream);
                } catch (Throwable t) {
                }
            }
        }
        return inputStream;
    }

    /**
     * Call this method to close the response and release resources.
     */
    public void close() {
        // Failures while closing are swallowed, so close can be called without a surrounding try
        // block.
        try {
            response.body().close();
        } catch (Throwable t) {
        }
    }
}
