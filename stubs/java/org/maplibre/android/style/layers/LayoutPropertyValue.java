/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.LayoutPropertyValue (Android
 * SDK 11.x): a layout property of a layer (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class LayoutPropertyValue<T> extends PropertyValue<T> {

    public LayoutPropertyValue(@NonNull String name, T value) {
        super(name, value);
    }
}
