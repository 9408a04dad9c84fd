/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.CannotAddLayerException
 * (Android SDK 11.x): thrown when a style already has a layer with the same id.
 */
package org.maplibre.android.style.layers;

public class CannotAddLayerException extends RuntimeException {

    public CannotAddLayerException(String message) {
        super(message);
    }
}
