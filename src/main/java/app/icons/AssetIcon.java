package app.icons;

/**
 * Base of the map's asset icons (MarkerIcon, and through app.survey.marker.ListUtils the bubbles):
 * cacheKey names the drawn bitmap.
 */
public abstract class AssetIcon {
    public abstract String cacheKey();
}
