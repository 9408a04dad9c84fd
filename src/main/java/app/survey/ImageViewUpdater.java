/*
 * Carries a view and a bitmap from where it is built to where it runs, then shows that bitmap in
 * that view.
 */
package app.survey;

import android.graphics.Bitmap;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Runnable that sets one bitmap on one view. Every mode sets the same bitmap.
 */
public final class ImageViewUpdater implements Runnable {
    public final int mode;
    public final ShapeableImageView imageView;
    public final Bitmap bitmap;

    /**
     * The bitmap reference is kept exactly as given, not copied.
     */
    public ImageViewUpdater(ShapeableImageView imageviewer, Bitmap bmp, int mode) {
        this.mode = mode;
        this.imageView = imageviewer;
        this.bitmap = bmp;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        ShapeableImageView imageView = this.imageView;
        switch(mode) {
            case 0:
                imageView.setImageBitmap(bitmap);
                return;
            default:
                imageView.setImageBitmap(bitmap);
                return;
        }
    }
}
