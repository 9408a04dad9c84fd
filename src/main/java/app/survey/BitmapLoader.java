/*
 * Decodes an image file into a bitmap shrunk by a power of two and turned upright from its EXIF
 * orientation. Results go into a shared, byte-bounded cache keyed by path and target edge. decode
 * forwards to decodeScaled, and getCached only reads the cache. A missing file is reported to
 * errorListener, when one is set, and yields null.
 */
package app.survey;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import kotlin.jvm.functions.Function1;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoader {
    /**
     * Called with the path of any requested file that is not a regular file. Being volatile, a
     * listener set on one thread is seen by decodes on others.
     */
    public static volatile Function1 errorListener;
    /**
     * 0x1000000 bytes is 16 MiB. One 2000×1500 bitmap at 4 bytes per pixel takes 12,000,000 bytes,
     * so adding a second one evicts the least recently used entry.
     */
    public static final BitmapCache memoryCache = new BitmapCache(0x1000000);

    public static Bitmap getCached(int maxEdge, String path) {
        P2.h.e("path", path);
        // A miss gives null. The key joins path and edge, so one file cached at two edges makes
        // two separate entries.
        return (Bitmap)memoryCache.get(path + "@" + maxEdge);
    }

    // decodeScaled as RequestDispatcher's JPEG branch names it.
    public static Bitmap decode(String path, int maxEdge, boolean useCache) {
        return decodeScaled(path, maxEdge, useCache);
    }

    public static Bitmap decodeScaled(String path, int maxEdge, boolean useCache) {
        Bitmap result;
        int rotation;
        int nextSampleSize;
        P2.h.e("path", path);
        if(useCache) {
            Bitmap cached = BitmapLoader.getCached(maxEdge, path);
            if(cached != null) {
                return cached;
            }
        }
        if(!new File(path).isFile()) {
            Function1 listener = BitmapLoader.errorListener;
            if(listener != null) {
                listener.invoke(path);
            }
        }
        if(!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);
        if(boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
            return null;
        }
        // Largest power of two that keeps the longer side at or above maxEdge
        int sampleSize = 1;
        // Example: for a 4000×3000 image with maxEdge 1024, the loop keeps 2 (2000 ≥ 1024) and
        // stops at 4 (1000 < 1024). An image smaller than maxEdge keeps 1.
        while(true) {
            int maxDimension = Math.max(boundsOptions.outWidth, boundsOptions.outHeight);
            nextSampleSize = sampleSize * 2;
            if(maxDimension / nextSampleSize < maxEdge) {
                break;
            }
            sampleSize = nextSampleSize;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, decodeOptions);
        if(decoded == null) {
            return null;
        }
        try {
            // A failed EXIF read gives 0. Like the absent-tag value 1, it falls to the default
            // case and leaves the bitmap unrotated.
            rotation = new ExifInterface(path).getAttributeInt("Orientation", 1);
        }
        catch(Exception unused_ex) {
            rotation = 0;
        }
        // Map the EXIF orientation to a rotation in degrees
        switch(rotation) {
            case 3: 
            case 4: {
                rotation = 180;
                break;
            }
            case 5: 
            case 8: {
                rotation = 270;
                break;
            }
            case 6: 
            case 7: {
                rotation = 90;
                break;
            }
            default: {
                rotation = 0;
            }
        }
        if(rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(((float)rotation));
            result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            P2.h.b(result);
        }
        else {
            result = decoded;
        }
        if(useCache) {
            // The rotated bitmap is what gets cached, so a later hit skips both decoding and the
            // EXIF read.
            BitmapLoader.memoryCache.put(path + "@" + maxEdge, result);
        }
        return result;
    }
}
