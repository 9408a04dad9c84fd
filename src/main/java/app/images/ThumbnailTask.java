package app.images;

import android.graphics.Bitmap;

import app.binding.DialogCameraBinding;
import app.survey.BitmapLoader;
import app.survey.CameraSensorDialog;

/**
 * Run on the camera dialog's executor after a photo is saved (kind 3): decodes it at sizePx and
 * shows it as the dialog's last-photo thumbnail, through the dialog's main handler.
 */
public final class ThumbnailTask implements Runnable {
    public final int sizePx;
    public final int kind;
    public final String path;
    public final CameraSensorDialog dialog;

    public ThumbnailTask(int sizePx, int kind, String path, CameraSensorDialog dialog) {
        this.sizePx = sizePx;
        this.kind = kind;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapLoader.decodeScaled(this.path, this.sizePx, true);
        this.dialog.mainHandler.post(() -> {
            DialogCameraBinding views = this.dialog.views;
            if (views != null) {
                views.lastPhotoThumbnail.setImageBitmap(bitmap);
            }
        });
    }
}
