/*
 * Map-ready setup for a MapOverlay. It stores the map on the overlay, disables rotation and tilt,
 * and hides attribution, compass and logo. It sets zoom limits and the starting view shifted by
 * the overlay's zoomOffset, attaches move, idle and click listeners, and applies the satellite
 * style.
 */
package app.survey;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.UiSettings;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;

public final class MapInitializer implements OnMapReadyCallback {
    public final MapOverlay controller;

    public MapInitializer(MapOverlay mapOverlay) {
        this.controller = mapOverlay;
    }

    @Override
    public final void onMapReady(MapLibreMap map) {
        setup(map);
    }

    public final void setup(MapLibreMap map) {
        MapOverlay mapOverlay = this.controller;
        // Stored first so overlay code that reads mapView, including the listeners registered
        // below, sees this map.
        mapOverlay.mapView = map;
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setAttributionEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setLogoEnabled(false);
        double d = mapOverlay.zoomOffset;
        // Both limits are shifted down by zoomOffset; an offset of 1 gives limits 3 to 21, and a
        // starting zoom of 17 opens at 16.
        map.setMinZoomPreference(4.0d - d);
        map.setMaxZoomPreference(22.0d - d);
        GeoPoint center = mapOverlay.center;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(center.latitude, center.longitude), mapOverlay.zoom - d, -1.0d, -1.0d, null));
        map.moveCamera(cameraUpdate);
        CameraIdleNotifier cameraIdleNotifier = new CameraIdleNotifier(mapOverlay);
        map.addOnCameraMoveListener(cameraIdleNotifier);
        MapEventListener mapEventListener = new MapEventListener(mapOverlay);
        map.addOnCameraIdleListener(mapEventListener);
        // The click listener receives the map as well as the overlay.
        MapChangeListener mapChangeListener = new MapChangeListener(mapOverlay, map);
        map.addOnMapClickListener(mapChangeListener);
        mapOverlay.setSatelliteStyle(true);
    }
}
