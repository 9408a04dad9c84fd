/*
 * Plain stand-in for MapLibre's org.maplibre.android.camera.CameraUpdate (Android SDK 11.x): a
 * camera change, made by CameraUpdateFactory and applied by MapLibreMap.moveCamera/animateCamera
 * (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {

    @Nullable
    CameraPosition getCameraPosition(@NonNull MapLibreMap maplibreMap);
}
