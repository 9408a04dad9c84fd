/*
 * Stand-in for camera-camera2-pipe-integration's ZoomCompat interface that
 * app/support/MultiTypeHolder implements.
 */
package app.zoom;

import app.camera.RequestControl;

import kotlinx.coroutines.Deferred;

public interface ZoomControl {
    float getMaxZoomRatio();

    float getMinZoomRatio();

    Deferred setZoomRatio(float ratio, RequestControl requestControl);

    Deferred applyControl(RequestControl requestControl);
}
