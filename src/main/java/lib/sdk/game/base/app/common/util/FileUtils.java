/*
 * Reads and writes whole files as UTF-8 text and swallows every I/O failure: readString returns
 * null, writeString does nothing, and delete ignores the result.
 */
package lib.sdk.game.base.app.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文件读写（UTF-8）
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    public static String readString(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks into memory until end of stream, so the whole file is held
            // at once.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are gathered keeps a multi-byte character that is
            // split across chunks intact.
            return new String(out.toByteArray(), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeString(String content, String path) {
        File file = new File(path);
        // Creates missing parent directories first; a bare file name has no parent and skips this
        // step.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file; a null content throws after opening, which
        // leaves the file empty.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(UTF_8));
        } catch (Exception ignored) {
        }
    }

    public static void delete(String path) {
        new File(path).delete();
    }
}
