package survey;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The photo sent on upload: at most 2048 px on the longer side, upright, JPEG quality 85. */
public final class JpegReducer {
    /** The reduced JPEG of the photo at path, or null when it is not a file or cannot be decoded. */
    public final byte[] reducedJpeg(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Largest power of two that keeps the longer side at or above 2048
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= 2048) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (bmp == null) {
            return null;
        }
        int degrees;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            degrees = 0;
        }
        float scale = Math.min(1f, 2048f / Math.max(bmp.getWidth(), bmp.getHeight()));
        if (degrees != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
