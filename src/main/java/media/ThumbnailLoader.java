package media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.survey.BitmapLoader;
import app.survey.CameraSensorDialog;

/**
 * Run on the camera dialog's executor: decodes the photo scaled to the view's width and shows it
 * through the dialog's main handler (the visit banner's thumbnail). kind is the merged-class
 * number the dialog passes (10).
 */
public final class ThumbnailLoader implements Runnable {
    public final String path;
    public final CameraSensorDialog dialog;
    public final ImageView view;
    public final int kind;

    public ThumbnailLoader(String path, CameraSensorDialog dialog, ImageView view, int kind) {
        this.path = path;
        this.dialog = dialog;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapLoader.decodeScaled(this.path, this.view.getLayoutParams() != null && this.view.getLayoutParams().width > 0 ? this.view.getLayoutParams().width : 256, true);
        this.dialog.mainHandler.post(() -> this.view.setImageBitmap(bitmap));
    }
}
