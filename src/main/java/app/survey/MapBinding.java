package app.survey;

import org.maplibre.android.maps.u_2;

/**
 * Immutable pair of an overlay state and a map instance.
 */
public final class MapBinding {
    public final MapOverlay state;
    public final u_2 map;

    public MapBinding(MapOverlay state, u_2 map) {
        this.state = state;
        this.map = map;
    }
}
