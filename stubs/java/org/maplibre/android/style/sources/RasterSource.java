/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.sources.RasterSource (Android SDK
 * 11.x): a raster tile source (MapLibre's native renderer cannot load on the JVM, so no tile is
 * fetched).
 */
package org.maplibre.android.style.sources;

public class RasterSource extends Source {

    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }
}
