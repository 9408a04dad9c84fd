package app.survey;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.D_2;
import org.maplibre.android.maps.J_2;
import org.maplibre.android.maps.K_2;
import org.maplibre.android.maps.d_2;
import org.maplibre.android.maps.u_2;

public final class MapInitializer {
    public final MapOverlay controller;

    public MapInitializer(MapOverlay mapOverlay) {
        this.controller = mapOverlay;
    }

    /**
     * Stores the map, disables the listed UI gestures, sets zoom limits and the start camera,
     * registers listeners, then turns on the satellite style.
     */
    public final void setup(u_2 map) {
        MapOverlay mapOverlay = this.controller;
        mapOverlay.mapView = map;
        K_2 uiSettings = map.b;
        uiSettings.j = false;
        uiSettings.k = false;
        uiSettings.f(false);
        uiSettings.d(false);
        uiSettings.e(false);
        double d = mapOverlay.zoomOffset;
        J_2 transform = map.d;
        // Limits and the start zoom are shifted by the same offset. For example, an offset of 1
        // turns 4..22 into 3..21.
        transform.i(4.0d - d);
        transform.h(22.0d - d);
        GeoPoint center = mapOverlay.center;
        B3.c_2 cameraUpdate = G.c_2.v(new CameraPosition(new LatLng(center.latitude, center.longitude), mapOverlay.zoom - d, -1.0d, -1.0d, null));
        map.b();
        transform.g(map, cameraUpdate);
        d_2 listeners = map.e;
        CameraIdleNotifier cameraIdleNotifier = new CameraIdleNotifier(mapOverlay);
        listeners.f.add(cameraIdleNotifier);
        MapEventListener mapEventListener = new MapEventListener(mapOverlay);
        listeners.g.add(mapEventListener);
        MapChangeListener mapChangeListener = new MapChangeListener(mapOverlay, map);
        ((D_2) map.f.a).l0.f.add(mapChangeListener);
        mapOverlay.setSatelliteStyle(true);
    }
}
