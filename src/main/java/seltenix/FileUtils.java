/*
 * Folder creation and whole-file or whole-stream reading as UTF-8 text.
 */
package seltenix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** The folder exists afterwards. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a folder that already exists;
        // the result is false when the path is an existing file.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(File parent, String name) {
        return ensureDir(new File(parent, name).getAbsolutePath());
    }

    /** The file's text, "" when it can't be read. */
    public static String readText(File file) {
        try {
            // A missing or unreadable file ends in the catch, so callers can't tell it from an
            // empty file.
            return readText(new FileInputStream(file));
        } catch (Exception e) {
            return "";
        }
    }

    /** The stream's text (UTF-8); the stream is closed. */
    public static String readText(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads 4096-byte chunks until -1 and decodes once at the end, so multi-byte
            // characters split across chunks stay whole.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
