/*
 * Bounds a memory cache of bitmaps by total bytes: the constructor's maxSize is a byte budget, and
 * each entry costs its bitmap's pixel byte count.
 */
package app.survey;

import android.graphics.Bitmap;
import android.util.LruCache;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapCache extends LruCache {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    // Entries are weighed by their size in bytes
    @Override
    public final int sizeOf(Object object, Object object1) {
        String key = (String)object;
        Bitmap value = (Bitmap)object1;
        P2.h.e("key", key);
        P2.h.e("value", value);
        return value.getByteCount();
    }
}
