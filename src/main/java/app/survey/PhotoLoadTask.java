package app.survey;

import android.graphics.Bitmap;

import app.core.TaskRunnable;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/**
 * Kind 2 (the only kind the app builds): decodes the viewer's local photo at path, scaled to
 * maxPx, and hands the bitmap to the main thread, which shows it only if the page still shows path.
 */
public final class PhotoLoadTask implements Runnable {
    public final String path;
    public final int maxPx;
    public final ArrayList photos;
    public final Ref.IntRef pageState;
    public final ZoomImageView imageView;
    public final int kind;

    public PhotoLoadTask(String path, int maxPx, ArrayList photos, Ref.IntRef pageState, ZoomImageView imageView, int kind) {
        this.path = path;
        this.maxPx = maxPx;
        this.photos = photos;
        this.pageState = pageState;
        this.imageView = imageView;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapLoader.decodeScaled(this.path, this.maxPx, true);
        PhotoViewerDialog.mainHandler.post(new TaskRunnable(this.photos, this.pageState, this.path, this.imageView, bitmap, 5));
    }
}
