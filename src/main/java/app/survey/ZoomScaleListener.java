/*
 * Applies each pinch step as a relative factor to a current zoom level and clamps the result to a
 * range, acting on the target passed at construction.
 */
package app.survey;

import android.view.ScaleGestureDetector;

import androidx.camera.lifecycle.LifecycleCamera;

import androidx.camera.core.ZoomState;

import P2.h;

import kotlin.ranges.RangesKt;


// Kind 0 zooms the live camera, any other kind scales a zoomable image.
public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  public final Object target;
  public final int kind;

  public ZoomScaleListener(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public boolean onScale(final ScaleGestureDetector detector) {
    switch (this.kind) {
      case 0: {
        h.e("detector", detector);
        final CameraHolder controller = ((CameraSensorDialog) this.target).cameraController;
        final float ratio = detector.getScaleFactor();
        final LifecycleCamera camera = controller.lifecycleCamera;
        // With no bound camera, or before its zoom state has a value, the step returns false, so
        // the detector keeps accumulating the factor until a later step is handled.
        if (camera != null) {
            final ZoomState state = camera.getCameraInfo().getZoomState().getValue();
            if (state != null) {
                // Clamp the new zoom ratio to the camera's zoom range.
                camera.getCameraControl().setZoomRatio(RangesKt.coerceIn(state.getZoomRatio() * ratio, state.getMinZoomRatio(), state.getMaxZoomRatio()));
                return true;
            }
        }
        return false;
      }
      default: {
        h.e("detector", detector);
        final ZoomImageView view = (ZoomImageView) this.target;
        // Example: currentScale 4 and factor 2 give 8, clamped to 6, so applied is 1.5 and the
        // matrix grows only by that amount around the focal point.
        final float newScale = RangesKt.coerceIn(detector.getScaleFactor() * view.currentScale, 1.0f, 6.0f);
        final float applied = newScale / view.currentScale;
        view.currentScale = newScale;
        view.imageMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
        // Runs after postScale and the currentScale update, so it works on the new matrix.
        ZoomImageView.clampTranslation(view);
        return true;
      }
    }
  }
}
