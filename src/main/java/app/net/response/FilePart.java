package app.net.response;

import java.io.File;
import java.util.regex.Pattern;

/**
 * A file field of a request body: the file, the name it is sent under, its content type and size.
 */
public class FilePart {

    public final File file;
    public final String fileName;
    public final ContentType contentType;
    /**
     * Stored as given; it is not checked against the file's length.
     */
    public final long fileSize;

    public FilePart(File file, String fileName, ContentType contentType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }

    /**
     * A media type such as "image/png" or "text/plain; charset=utf-8".
     */
    public static class ContentType {

        /**
         * A type and subtype with no spaces, slashes or semicolons, optionally followed by ; and
         * parameters: "text/plain; charset=utf-8" matches, "text" and "a/b/c" do not.
         */
        private static final Pattern MEDIA_TYPE = Pattern.compile("[^\\s/;]+/[^\\s/;]+(\\s*;.*)?");

        private final String value;

        private ContentType(String value) {
            this.value = value;
        }

        /**
         * Throws IllegalArgumentException when the text is not a media type.
         */
        public static ContentType parse(String text) {
            // Null is read as empty, so it fails the pattern and throws; surrounding whitespace is
            // trimmed and not kept.
            String value = text == null ? "" : text.trim();
            if (!MEDIA_TYPE.matcher(value).matches()) {
                throw new IllegalArgumentException("not a media type: " + text);
            }
            return new ContentType(value);
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
