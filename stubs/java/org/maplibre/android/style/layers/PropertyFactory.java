/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.PropertyFactory (Android SDK
 * 11.x), with the factory the app uses (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class PropertyFactory {

    /** "visible" or "none". */
    @NonNull
    public static PropertyValue<String> visibility(@NonNull String value) {
        return new LayoutPropertyValue<>("visibility", value);
    }
}
