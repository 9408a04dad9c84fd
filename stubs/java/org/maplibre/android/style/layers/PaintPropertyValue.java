/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.PaintPropertyValue (Android
 * SDK 11.x): a paint property of a layer (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class PaintPropertyValue<T> extends PropertyValue<T> {

    public PaintPropertyValue(@NonNull String name, T value) {
        super(name, value);
    }
}
