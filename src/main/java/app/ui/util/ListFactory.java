package app.ui.util;

/** Base of the map's icons (marker, cluster bubble, mark): the key they are cached under. */
public abstract class ListFactory {
    public abstract String cacheKey();
}
