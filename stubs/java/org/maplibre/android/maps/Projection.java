/*
 * Plain stand-in for MapLibre's org.maplibre.android.maps.Projection (Android SDK 11.x): converts
 * between screen pixels of the MapView and coordinates (MapLibre's native renderer cannot load on
 * the JVM). Web Mercator with 512-point tiles scaled by the screen density, the camera target at
 * the view's centre and the camera bearing applied; tilt is not modelled.
 */
package org.maplibre.android.maps;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

public class Projection {

    private static final double MAX_LATITUDE = 85.051128779806604;

    private final MapLibreMap maplibreMap;
    private final MapView mapView;

    Projection(@NonNull MapLibreMap maplibreMap, @NonNull MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.mapView = mapView;
    }

    /** The coordinate under a screen point of the MapView, in pixels; longitude wrapped to [-180, 180). */
    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = maplibreMap.getCameraPosition();
        double worldSize = worldSize(camera.zoom);
        double dx = point.x - mapView.getWidth() / 2.0;
        double dy = point.y - mapView.getHeight() / 2.0;
        double bearing = Math.toRadians(camera.bearing);
        double worldX = worldX(camera.target.getLongitude(), worldSize) + dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double worldY = worldY(camera.target.getLatitude(), worldSize) + dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double longitude = worldX / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1.0 - 2.0 * worldY / worldSize);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return new LatLng(latitude, longitude).wrap();
    }

    /** The screen point of the MapView, in pixels, where a coordinate lies. */
    @NonNull
    public PointF toScreenLocation(@NonNull LatLng location) {
        CameraPosition camera = maplibreMap.getCameraPosition();
        double worldSize = worldSize(camera.zoom);
        double deltaX = worldX(location.getLongitude(), worldSize) - worldX(camera.target.getLongitude(), worldSize);
        // The shorter way round the world
        if (deltaX > worldSize / 2.0) {
            deltaX -= worldSize;
        } else if (deltaX < -worldSize / 2.0) {
            deltaX += worldSize;
        }
        double deltaY = worldY(location.getLatitude(), worldSize) - worldY(camera.target.getLatitude(), worldSize);
        double bearing = Math.toRadians(camera.bearing);
        double dx = deltaX * Math.cos(bearing) + deltaY * Math.sin(bearing);
        double dy = -deltaX * Math.sin(bearing) + deltaY * Math.cos(bearing);
        return new PointF((float) (mapView.getWidth() / 2.0 + dx), (float) (mapView.getHeight() / 2.0 + dy));
    }

    private double worldSize(double zoom) {
        return 512.0 * Math.pow(2.0, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    private static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private static double worldY(double latitude, double worldSize) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize;
    }
}
