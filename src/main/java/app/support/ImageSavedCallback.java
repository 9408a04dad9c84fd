package app.support;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import app.binding.DialogCameraBinding;
import app.status.CaptureStatusSink;

import kotlin.jvm.functions.Function0;

/**
 * The result of ImageCapture.takePicture into a file (kind 2): saved runs the processing action;
 * an error goes to the status sink and the shutter is enabled again.
 */
public final class ImageSavedCallback implements ImageCapture.OnImageSavedCallback {
    public final Function0 action;
    public final CaptureStatusSink sink;
    public final int kind;
    public final boolean flag;

    public ImageSavedCallback(Function0 action, CaptureStatusSink sink, int kind, boolean flag) {
        this.action = action;
        this.sink = sink;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onImageSaved(ImageCapture.OutputFileResults results) {
        this.action.invoke();
    }

    @Override
    public void onError(ImageCaptureException exception) {
        this.sink.reportError(exception.getImageCaptureError(), String.valueOf(exception.getMessage()));
        DialogCameraBinding views = this.sink.dialog.views;
        if (views != null) {
            views.shutterButton.setEnabled(true);
        }
    }
}
