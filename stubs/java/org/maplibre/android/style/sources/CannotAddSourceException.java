/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.sources.CannotAddSourceException
 * (Android SDK 11.x): thrown when a style already has a source with the same id.
 */
package org.maplibre.android.style.sources;

public class CannotAddSourceException extends RuntimeException {

    public CannotAddSourceException(String message) {
        super(message);
    }
}
