/*
 * Plain stand-in for MapLibre's org.maplibre.android.camera.CameraUpdateFactory (Android SDK
 * 11.x), with the updates the app makes (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.camera;

import androidx.annotation.NonNull;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera to the position; its negative or null parts keep their current values. */
    @NonNull
    public static CameraUpdate newCameraPosition(@NonNull CameraPosition cameraPosition) {
        return new CameraPositionUpdate(cameraPosition.bearing, cameraPosition.target, cameraPosition.tilt,
                cameraPosition.zoom, cameraPosition.padding);
    }

    /** Centres the camera on the point and keeps zoom, tilt and bearing. */
    @NonNull
    public static CameraUpdate newLatLng(@NonNull LatLng latLng) {
        return new CameraPositionUpdate(-1, latLng, -1, -1, null);
    }

    /** Sets the zoom level and keeps the rest. */
    @NonNull
    public static CameraUpdate zoomTo(double zoom) {
        return new ZoomUpdate(ZoomUpdate.ZOOM_TO, zoom);
    }

    static final class CameraPositionUpdate implements CameraUpdate {

        private final double bearing;
        private final LatLng target;
        private final double tilt;
        private final double zoom;
        private final double[] padding;

        CameraPositionUpdate(double bearing, LatLng target, double tilt, double zoom, double[] padding) {
            this.bearing = bearing;
            this.target = target;
            this.tilt = tilt;
            this.zoom = zoom;
            this.padding = padding;
        }

        @Override
        public CameraPosition getCameraPosition(@NonNull MapLibreMap maplibreMap) {
            CameraPosition previous = maplibreMap.getCameraPosition();
            return new CameraPosition(target != null ? target : previous.target, zoom, tilt, bearing, padding);
        }
    }

    static final class ZoomUpdate implements CameraUpdate {

        static final int ZOOM_TO = 3;

        private final int type;
        private final double zoom;

        ZoomUpdate(int type, double zoom) {
            this.type = type;
            this.zoom = zoom;
        }

        @Override
        public CameraPosition getCameraPosition(@NonNull MapLibreMap maplibreMap) {
            CameraPosition previous = maplibreMap.getCameraPosition();
            return new CameraPosition(previous.target, zoom, -1, -1, null);
        }
    }
}
