/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.sources.TileSet (Android SDK 11.x): a
 * TileJSON description of a tile source (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.sources;

import androidx.annotation.NonNull;

public class TileSet {

    private final String tilejson;
    private final String[] tiles;
    public Float maxZoom;

    public TileSet(@NonNull String tilejson, @NonNull String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    @NonNull
    public String getTilejson() {
        return tilejson;
    }

    @NonNull
    public String[] getTiles() {
        return tiles;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
