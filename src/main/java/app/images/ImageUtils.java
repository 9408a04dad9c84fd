package app.images;

import java.io.File;

/** Where the phone keeps its own photos: files/photos/<key>. */
public final class ImageUtils {
    public static String photoFile(File filesDir, String key) {
        return new File(new File(filesDir, "photos"), key).getPath();
    }
}
