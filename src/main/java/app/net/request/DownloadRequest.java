package app.net.request;

import app.net.response.NetworkResult;

import java.io.File;

/**
 * Builder for bodyless downloads; its method name is not a standard HTTP verb.
 */
public abstract class DownloadRequest implements BodylessRequestBuilder<DownloadRequest> {

    @Override
    public String getMethod() {
        // A label used by this builder, not a verb sent on the wire by anything shown here.
        return "DOWNLOAD";
    }

    /**
     * Downloads into the given file, reporting through the listener.
     * @param destFile  the destination file.
     * @param listener  listener for download.
     */
    public abstract void downloadTo(File destFile, RequestListener<File, DownloadRequest> listener);

    /**
     * Downloads into the given file and returns the result.
     * @param destFile  the destination file.
     * @return NetworkResult
     */
    public abstract NetworkResult<File, DownloadRequest> openDownloadTask(File destFile);
}
