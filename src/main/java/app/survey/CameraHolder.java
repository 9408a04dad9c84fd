package app.survey;

import kotlin.jvm.internal.Intrinsics;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;

/**
 * Camera state for one activity. The dismiss listener resets all three mutable fields to null.
 */
public final class CameraHolder {
    public final AppCompatActivity activity;
    public ProcessCameraProvider cameraProvider;
    public ImageCapture imageCapture;
    public LifecycleCamera lifecycleCamera;

    public CameraHolder(AppCompatActivity activity) {
        P2.h.e("activity", activity);
        this.activity = activity;
    }

    /** True while a camera is bound (the camera dialog is open). */
    public final boolean isCapturing() {
        return this.lifecycleCamera != null;
    }

    /** Releases the camera: its use cases are unbound and the three fields cleared. */
    public final void reset() {
        if (this.cameraProvider != null) {
            this.cameraProvider.unbindAll();
        }
        this.cameraProvider = null;
        this.imageCapture = null;
        this.lifecycleCamera = null;
    }
}
