/*
 * Camera-move listener, registered by MapInitializer, that calls the overlay's primaryCallback on
 * each map camera move.
 */
package app.survey;

import org.maplibre.android.maps.MapLibreMap;

public final class CameraIdleNotifier implements MapLibreMap.OnCameraMoveListener {
    public final MapOverlay controller;

    public CameraIdleNotifier(MapOverlay mapOverlay) {
        this.controller = mapOverlay;
    }

    @Override // org.maplibre.android.maps.s_2
    public final void onCameraMove() {
        // Runs repeatedly during a pan or zoom, not once at the end.
        this.controller.primaryCallback.invoke();
    }
}
