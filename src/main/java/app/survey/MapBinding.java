/*
 * Holds a MapOverlay and a MapLibreMap together as two final fields, with no behavior of its own.
 */
package app.survey;

import org.maplibre.android.maps.MapLibreMap;

public final class MapBinding {
    public final MapOverlay state;
    public final MapLibreMap map;

    public MapBinding(MapOverlay state, MapLibreMap map) {
        this.state = state;
        this.map = map;
    }
}
