package app.survey;

import kotlin.jvm.internal.Intrinsics;

import androidx.camera.lifecycle.LifecycleCamera;

/**
 * Camera state for one activity. The dismiss listener resets all three mutable fields to null.
 */
public final class CameraHolder {
    public final g.h activity;
    public androidx.camera.lifecycle.f_2 cameraProvider;
    public G.L_2 preview;
    public LifecycleCamera lifecycleCamera;

    public CameraHolder(g.h activity) {
        P2.h.e("activity", activity);
        this.activity = activity;
    }
}
