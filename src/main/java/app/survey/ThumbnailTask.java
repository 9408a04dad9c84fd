/*
 * Runnable that does one of two jobs set by its constructor: decode an image file and post the
 * bitmap to an image view through the activity's main handler, or pass the value of w.f_2.e for a
 * source, together with number, to the callback's d.
 */
package app.survey;

import android.graphics.Bitmap;

import cl.catastropoc.MainActivity;

import com.google.android.material.imageview.ShapeableImageView;

public final class ThumbnailTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int number;

    public ThumbnailTask(M.r_2 callback, w.f_2 helper, z.j0_2 source, int number) {
        // This constructor fixes kind 1; the path constructor sets kind 0.
        this.kind = 1;
        this.first = callback;
        this.second = helper;
        this.third = source;
        this.number = number;
    }

    public ThumbnailTask(String path, int number, MainActivity activity, ShapeableImageView view) {
        this.kind = 0;
        this.first = path;
        this.number = number;
        this.second = activity;
        this.third = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Decodifica la miniatura fuera del hilo principal y la muestra en él.
                    BitmapCache bitmapCache = BitmapLoader.memoryCache;
                    // Path, number and true go straight to decodeScaled; whatever it returns is
                    // posted for the image view on the main handler.
                    Bitmap bitmap = BitmapLoader.decodeScaled((String) this.first, this.number, true);
                    ((MainActivity) this.second).mainHandler.post(new ImageViewUpdater((ShapeableImageView) this.third, bitmap, 1));
                    return;
                }
            default:
                {
                    // The value is computed on the calling thread and handed on with number
                    // unchanged.
                    int value = w.f_2.e((z.j0_2) this.third);
                    ((M.r_2) this.first).d(value, this.number);
                    return;
                }
        }
    }
}
