package app.status;

import app.survey.CameraSensorDialog;

/** Where a capture reports its failure (kind 2: the camera dialog's photo-failed message). */
public final class CaptureStatusSink {
    public final int kind;
    public final CameraSensorDialog dialog;

    public CaptureStatusSink(int kind, CameraSensorDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void reportError(int code, String message) {
        this.dialog.onPhotoFailed(message);
    }
}
