/*
 * Names three map sources: Mapbox, MapTiler and MapLibre.
 */
package maps;

public enum MapProvider {
    Mapbox,
    MapTiler,
    MapLibre
}
