/*
 * Plain stand-in for MapLibre's org.maplibre.android.geometry.VisibleRegion (Android SDK 11.x):
 * the four corners of the camera's view and their bounding box (MapLibre's native renderer
 * cannot load on the JVM).
 */
package org.maplibre.android.geometry;

import androidx.annotation.NonNull;

public class VisibleRegion {

    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng farLeft, LatLng farRight, LatLng nearLeft, LatLng nearRight, LatLngBounds latLngBounds) {
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.latLngBounds = latLngBounds;
    }

    @NonNull
    @Override
    public String toString() {
        return "[farLeft [" + farLeft + "], farRight [" + farRight + "], nearLeft [" + nearLeft + "], nearRight ["
                + nearRight + "], latLngBounds [" + latLngBounds + "]]";
    }
}
