package app.survey;

import org.maplibre.android.maps.MapLibreMap;

/** When the camera comes to rest, tells the activity (secondaryCallback) so it reloads the zone in view. */
public final class MapEventListener implements MapLibreMap.OnCameraIdleListener {
    public final MapOverlay overlay;

    public MapEventListener(MapOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onCameraIdle() {
        this.overlay.secondaryCallback.invoke();
    }
}
