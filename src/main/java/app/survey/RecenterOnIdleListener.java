/*
 * Map load-failure listener that falls back to the satellite style when a vector style was
 * selected but never loaded.
 */
package app.survey;

import org.maplibre.android.maps.MapView;

public final class RecenterOnIdleListener implements MapView.OnDidFailLoadingMapListener {
    public final MapOverlay controller;

    public RecenterOnIdleListener(MapOverlay mapOverlay) {
        this.controller = mapOverlay;
    }

    @Override // org.maplibre.android.maps.B_2
    public final void onDidFailLoadingMap(String errorMessage) {
        MapOverlay mapOverlay = this.controller;
        // If a style has loaded, or a non-vector style is selected, the failure is ignored.
        if (mapOverlay.vectorStyleShown && mapOverlay.style == null) {
            mapOverlay.setSatelliteStyle(false);
        }
    }
}
