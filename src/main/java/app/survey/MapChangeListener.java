package app.survey;

import android.graphics.PointF;

import java.util.List;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.geojson.Feature;

/**
 * A tap on the map: an asset icon under it goes to the host (select or activate the asset);
 * otherwise the point goes to the overlay's labeler (reference placement), whose Boolean says
 * whether it used the tap.
 */
public final class MapChangeListener implements MapLibreMap.OnMapClickListener {
    public final MapOverlay overlay;
    public final MapLibreMap map;

    public MapChangeListener(MapOverlay overlay, MapLibreMap map) {
        this.overlay = overlay;
        this.map = map;
    }

    @Override
    public final boolean onMapClick(LatLng point) {
        GeoPoint geoPoint = new GeoPoint(point.getLatitude(), point.getLongitude());
        PointF screenPoint = this.map.getProjection().toScreenLocation(point);
        List<Feature> hits = this.map.queryRenderedFeatures(screenPoint, "activos");
        for (Feature feature : hits) {
            if (feature.hasNonNullValueForProperty("clave")) {
                String key = feature.getStringProperty("clave");
                // Cluster bubbles ("grupo-n") are no asset.
                if (!key.startsWith("grupo-")) {
                    this.overlay.mapState.host.invoke(key);
                    return true;
                }
            }
        }
        Object handled = this.overlay.labeler.invoke(geoPoint);
        return Boolean.TRUE.equals(handled);
    }
}
