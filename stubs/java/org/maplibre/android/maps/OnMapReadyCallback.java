/*
 * Plain stand-in for MapLibre's org.maplibre.android.maps.OnMapReadyCallback (Android SDK 11.x):
 * called once the map of a MapView is ready (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {

    void onMapReady(@NonNull MapLibreMap maplibreMap);
}
